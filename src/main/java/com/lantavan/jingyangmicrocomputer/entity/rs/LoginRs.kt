/*
 * Holds a login result: a token string paired with one nested user record, both immutable data
 * classes compared by value.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class LoginRs(
    val token: String,
    val user: LoginUser
) {
    /**
     * Every user field is non-null; numeric-looking values such as id, score, coin and balance are
     * stored as strings.
     */
    data class LoginUser(
        val id: String,
        val user_type: Int,
        val sex: Int,
        val birthday: String,
        val last_login_time: String,
        val score: String,
        val coin: String,
        val balance: String,
        val create_time: String,
        val user_status: String,
        val user_login: String,
        val user_nickname: String,
        val user_email: String,
        val user_url: String,
        val avatar: String,
        val signature: String,
        val last_login_ip: String,
        val user_activation_key: String,
        val mobile: String,
        val new_member: Boolean,
        val more: String
    )
}
