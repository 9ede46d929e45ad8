/*
 * Holds one user's profile and account fields in a data class, so equality, hashing, copy and
 * toString come from its declared read-only properties.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * All thirty properties are non-null with no defaults, so every value must be supplied at
 * construction; balance and coin are Strings.
 */
data class UserInfoRsX(
    val avatar: String,
    val balance: String,
    val birthday: Int,
    val coin: String,
    val create_time: Int,
    val grade_id: Int,
    val grade_name: String,
    val id_card: String,
    val isWxCode: Boolean,
    val is_pay_pass: Boolean,
    val last_login_ip: String,
    val last_login_time: Int,
    val mTips: String,
    val mobile: String,
    val promo_code: String,
    val score: Int,
    val sex: Int,
    val signature: String,
    val term_of_validity: Int,
    val truename: String,
    val user_activation_key: String,
    val user_email: String,
    val user_id: Int,
    val user_login: String,
    val user_nickname: String,
    val user_status: Int,
    val user_type: Int,
    val user_url: String,
    val validity_day: Int,
    val wx_code_url: String
)
