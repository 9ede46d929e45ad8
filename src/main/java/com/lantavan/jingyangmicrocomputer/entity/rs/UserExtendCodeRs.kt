/*
 * Carries a promo code, its image, a coupon total and an invite URL as read-only values.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UserExtendCodeRs(
    val promo_code: String,
    val promo_img: String,
    val coupon_total_amount: String,
    val invite_url: String
)
