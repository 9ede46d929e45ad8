/*
 * Wraps a cart response as a list of item records; every field is non-null, so each value has to
 * be supplied when an instance is built.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

// 购物车数据model
data class CartListRs(   val cartList: List<CartListItem> ) {
    /**
     * goods_num and checked are var, the only fields changeable after construction; as data class
     * properties they feed equals and hashCode, so changing them changes those results.
     */
    data class CartListItem(
            val id :Int,
            val user_id :Int,
            val session_id :String,
            val goods_id :String,
            val goods_sn :String,
            val goods_img :String,
            val goods_name :String,
            val market_price :String,
            val goods_price :String,
            val member_goods_price :String,
            var goods_num :Int,
            val spec_item_name :String,
            val spec_path :String,
            val bar_code :String,
            val selected :String,
            val add_time :String,
            val prom_type :Int,
            val prom_id :Int,
            val sku :String,
            val goods_cat_id :String,
            val type :Int,
            val supplier_id :Int,
            var checked :Boolean,
            val goods_fee :String
    )
}
