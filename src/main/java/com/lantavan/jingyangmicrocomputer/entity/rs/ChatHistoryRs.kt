/*
 * Holds one chat history entry; only add_time, type and msg can be reassigned.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class ChatHistoryRs(
    var add_time: String,
    var type: String,
    var msg: String,
    val duration: String,
    val is_read: Int,
    val is_send: Int
)
