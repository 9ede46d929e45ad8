/*
 * Immutable user record in which coin and sort are strings and id and user_num are integers.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CurrentUser(val avatar: String, val coin: String, val id: Int, val nickname: String, val sort: String, val user_num: Int)
