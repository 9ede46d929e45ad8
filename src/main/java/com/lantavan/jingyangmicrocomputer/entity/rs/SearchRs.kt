/*
 * Holds one search result goods entry as immutable values; goods_id is an Int, while all other
 * fields, prices included, are strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SearchRs(
    val goods_id: Int,
    val goods_img: String,
    val goods_name: String,
    val shop_price: String,
    val click_count: String,
    val sales_sum: String,
    val is_recomment: String,
    val good: String,
    val ingood: String,
    val nogood: String,
    val comments: String,
    val praise_rate: String,
    val market_price: String
)
