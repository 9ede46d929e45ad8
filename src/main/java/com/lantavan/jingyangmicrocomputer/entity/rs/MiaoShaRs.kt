/*
 * Holds one response as mutable data classes: a list of goods Item records plus a single Sub
 * record carrying status and time strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose

data class MiaoShaRs(
    var list: List<Item>,
    var sub: Sub
) {
    /**
     * Prices stay as strings while counts are Int; isValid is the only annotated property.
     */
    data class Item(
        var goods_id: Int,
        var goods_img: String,
        var goods_name: String,
        var id: Int,
        var ot_price: String,
        var sales_sum: Int,
        var shop_price: String,
        var store_count: Int,
        @Expose
        var isValid: Boolean,//用来判断这个item是否是有效数据
    )

    data class Sub(
        var status: String,
        var time: String
    )
}
