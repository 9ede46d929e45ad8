/*
 * Carries one count, unread_msg_sum, of messages not yet read.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UnReadMsgSumRs(
    val unread_msg_sum: Int
)
