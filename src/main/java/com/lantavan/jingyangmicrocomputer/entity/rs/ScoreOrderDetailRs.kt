/*
 * Describes one score order's details as a flat set of read-only fields covering order and parent
 * serial numbers, status codes, payment and shipping data, consignee contact and address, and
 * prices.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Times are kept as plain Int values while prices are Strings, so any date formatting or price
 * arithmetic needs converting first.
 */
data class ScoreOrderDetailRs(
    val add_time: Int,
    val address: String,
    val admin_note: String,
    val city: Int,
    val confirm_time: Int,
    val consignee: String,
    val country: String,
    val district: Int,
    val email: String,
    val goods_id: Int,
    val goods_price: String,
    val id: Int,
    val integral: Int,
    val is_comment: Int,
    val is_del: Int,
    val is_remind_deliver: Int,
    val mobile: String,
    val order_sn: String,
    val order_status: Int,
    val parent_sn: String,
    val pay_status: Int,
    val pay_time: Int,
    val prom_type: Int,
    val provinnce: Int,
    val shipping_code: String,
    val shipping_name: String,
    val shipping_no: String,
    val shipping_price: String,
    val shipping_status: Int,
    val shipping_time: Int,
    val twon: Int,
    val user_id: Int,
    val user_note: String
)
