package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * The key is spelled unread_sys_mg, as the server sends it.
 */
data class UnReadSysMsgCountRs(
    val unread_sys_mg: Int
)
