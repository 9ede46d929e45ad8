package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * An uploaded file's address. Built from one address, url takes the same value as preview_url.
 */
data class UploadRs(
    val preview_url: String,
    val url: String = preview_url
)
