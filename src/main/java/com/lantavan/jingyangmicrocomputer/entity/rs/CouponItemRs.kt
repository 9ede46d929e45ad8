/*
 * Immutable coupon record with money amounts kept as strings and start and end times as integers.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CouponItemRs(val amount: String, val end_time: Int, val id: Int, val name: String, val remark: String, val start_time: Int, val total_amount: String, val user_id: Int,val type: Int)
