/*
 * Bundles three non-null integer counts: favorites, total score and coupons.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UserInfoNumRs(
    val favorite_num: Int,
    val total_score: Int,
    val coupon_num:Int
)
