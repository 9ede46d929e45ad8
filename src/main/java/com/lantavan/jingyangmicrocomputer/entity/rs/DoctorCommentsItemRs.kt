/*
 * Immutable comment record with the author's nickname and avatar, the content and an integer
 * add_time.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class DoctorCommentsItemRs(val add_time: Int, val avatar: String, val content: String, val id: Int, val user_nickname: String)
