/*
 * Immutable order line record whose snake_case properties keep prices as strings; equality,
 * hashing and copy cover every listed property.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * start_time and end_time are typed Any, so they take any non-null value.
 */
data class Sub(
        val bar_code: String,
        val cost_price: String,
        val delivery_id: Int,
        val end_time: Any,
        val give_integral: Int,
        val goods_id: Int,
        val goods_img: String,
        val goods_name: String,
        val goods_num: Int,
        val goods_price: String,
        val goods_sn: String,
        val goods_type: Int,
        val is_comment: Int,
        val is_send: Int,
        val member_goods_price: String,
        val order_id: Int,
        val prom_id: Int,
        val prom_type: Int,
        val rec_id: Int,
        val spec_item_name: String,
        val spec_path: String,
        val start_time: Any
)
