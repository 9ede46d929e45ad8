/*
 * Holds one comment record, nesting an optional CommentItemUser.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Fields typed Any take any non-null value; only avatar and user allow null.
 */
data class CommentItemRs(
    var add_time: Int,
    var avatar: String?,
    var content: String,
    var email: Any,
    var goods_id: Int,
    var goods_rank: Int,
    var id: Int,
    var img: List<String>,
    var ip_address: Any,
    var is_show: Int,
    var order_id: Int,
    var parent_id: Any,
    var supplier_id: Int,
    var user: CommentItemUser?,
    var user_id: Int,
    var username: Any
)
