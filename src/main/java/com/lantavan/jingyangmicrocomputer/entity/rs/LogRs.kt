/*
 * Immutable value holding one log entry, with its balance and change stored as strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class LogRs(
    val action: String,
    val balance: String,
    val change: String,
    val create_time: String,
    val description: String,
    val id: Int,
    val remark: String,
    val user_id: Int
)
