/*
 * Holds a goods detail as a mutable data class that Java serialization can write whole.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import java.io.Serializable

data class SeckillDetaillDataRs(
    var click_count: Int,
    var good_desc: String,
    var goods_content: String,
    var goods_img: String,
    var goods_name: String,
    var goods_remark: String,
    var id: Int,
    var keywords: String,
    var ot_price: String,
    var photo: MutableList<String>,
    var sales_sum: Int,
    var shop_price: String,
    var store_count: Int,
    var goods_id:Int
) : Serializable
