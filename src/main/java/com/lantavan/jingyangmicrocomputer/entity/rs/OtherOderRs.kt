/*
 * Carries one order record as immutable fields with no logic of its own; the four numeric fields
 * are Int and the rest are non-null String.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class OtherOderRs(
    val create_time: Int,
    val hospitalId: Int,
    val id: Int,
    val order_amount: String,
    val order_center_url: String,
    val order_sn: String,
    val order_status: Int,
    val order_title: String,
    val outer_link: String,
    val picture: String,
    val title: String,
    val wx_pay_notify_url: String
)
