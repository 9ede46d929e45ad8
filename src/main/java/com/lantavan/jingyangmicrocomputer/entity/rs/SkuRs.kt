/*
 * Models a SKU response: spec groups listing selectable items, and SKU entries holding prices,
 * stock and image as strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Array fields make the generated equals and hashCode compare these lists by reference.
 */
data class SkuRs (
    val spec_list: Array<Spec>,
    val sku_list: Array<Sku>
    ) {

    data class Spec(
        val name: String,
        val item_list: Array<Item>,
    )
    data class Item(
        val item_id: Int,
        val item: String,
        val selected: String,
    )
    data class Sku(
        val item_path: String,
        val sku_id: String,
        var price: String,
        val store_count: String,
        var itemName:String,
        val sku_img: String,
        var market_price: String,
        var cost_price: String,
    )
}
