/*
 * One order row. Prices and num are numeric strings that the adapter parses, and num and id can
 * change.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

data class PayOrderItem(
    val name: String,
    val model: String,
    val price: String,
    val img: String,
    var num: String,
    var id: String,
    val member_goods_price: String,
    val grade_id: Int
)
