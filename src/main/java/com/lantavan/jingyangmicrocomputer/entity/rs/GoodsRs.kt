/*
 * Immutable goods record; prices, click and stock counts are strings, while sales and likes are
 * Int.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * The generated equals and hashCode compare photo by array reference, not by contents.
 */
data class GoodsRs(
    val goods_id: Int,
    val goods_name: String,
    val cat_id: Int,
    val is_recommend: String,
    val goods_img: String,
    val market_price: String, //原价
    val shop_price: String,  //现价
    val goods_remark: String,   //宣传语
    val sales_sum: Int,    //销量
    val click_count: String, // 点击数
    val store_count: String, //库存量
    val praise_num: Int,    //点赞数
    val photo: Array<String>
)
