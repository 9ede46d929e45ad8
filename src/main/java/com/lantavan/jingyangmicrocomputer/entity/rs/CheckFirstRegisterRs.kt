/*
 * Carries a coupon amount and a first-registration flag, both mutable non-null values.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CheckFirstRegisterRs(
    var coupon_money: Int,
    var is_first_register: Boolean
)
