package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * A newer version: where to download it, its version name and what changed.
 */
data class UpdateRs(
    val app_link: String,
    val server_version: String,
    val update_note: String
)
