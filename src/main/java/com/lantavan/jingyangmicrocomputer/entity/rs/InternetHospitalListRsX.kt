/*
 * Holds an order's details as read-only values. The generated equals, hashCode and copy cover all
 * twelve properties, and order_amount is kept as a String rather than a number.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class InternetHospitalListRsX(
    val create_time: Int,
    val id: Int,
    val order_amount: String,
    val order_center_url: String,
    val order_sn: String,
    val order_status: Int,
    val hospitalId: Int,
    val order_title: String,
    val outer_link: String,
    val picture: String,
    val title: String,
    val wx_pay_notify_url: String,
)
