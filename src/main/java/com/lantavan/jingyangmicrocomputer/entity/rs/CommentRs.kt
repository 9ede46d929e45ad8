/*
 * Holds one page of comment items; current_page is text while last_page, per_page and total are
 * integers.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CommentRs(
    val current_page: String,
    val data: List<CommentItem>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
) {
    /**
     * img is nullable; the other fields are not.
     */
    data class CommentItem(
        val add_time: Int,
        val avatar: String,
        val content: String,
        val goods_rank: Int,
        val id: Int,
        val img: String?,
        val item: String,
        val spec_path: String,
        val user_nickname: String
    )
}
