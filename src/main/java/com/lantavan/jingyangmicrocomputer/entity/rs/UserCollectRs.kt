/*
 * Holds one collection entry as read-only properties, so changes need copy() rather than
 * assignment.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UserCollectRs(
    val create_time: Int,
    val description: String,
    val id: Int,
    val key_words: String,
    val object_id: Int,
    val thumbnail: String,
    val title: String,
    val user_id: Int
)
