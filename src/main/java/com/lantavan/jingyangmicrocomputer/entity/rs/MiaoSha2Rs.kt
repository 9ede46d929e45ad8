/*
 * Holds one immutable activity goods entry; prices stay Strings, and add_time is a String while
 * start_time and end_time are Int.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class MiaoSha2Rs (
        val add_time : String, //	添加时间
        val end_time : Int, //	活动结束时间
        val goods_id : Int, //	goods表ID
        val goods_img : String,
        val goods_name : String, //	商品名称
        val id : Int,
        val ot_price : String,
        val sales_sum : Int, //	活动累计销售量
        val shop_price : String,
        val start_time : Int, //	活动开始时间
        val store_count : Int
)
