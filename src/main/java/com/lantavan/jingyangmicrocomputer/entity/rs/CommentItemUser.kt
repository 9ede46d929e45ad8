/*
 * Holds a user's avatar, id and nickname, all required and non-null.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CommentItemUser(
    var avatar: String,
    var id: Int,
    var user_nickname: String
)
