/*
 * Read-only record of one video's details: counts, flags, title and text.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Only doctor_id may be omitted; it defaults to null.
 */
data class VideoDetailRs(
    val comment_count: Int,
    val create_time: String,
    val duration: String,
    val id: Int,
    val is_favorites: Int,
    val is_like: Int,
    val more: String,
    val post_favorites: Int,
    val post_hits: Int,
    val post_like: Int,
    val thumbnail: String,
    val video_excerpt: String,
    val video_keywords: String,
    val video_title: String,
    val doctor_id: String? = null
)
