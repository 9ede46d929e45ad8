/*
 * Data class holding one user's avatar, mobile, nickname, id and creation time.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UserExtentTuiUserRs(
    val avatar: String,
    val create_time: Int,
    val id: Int,
    val mobile: String,
    val user_nickname: String
)
