/*
 * Models a video comment as a tree whose nullable sub list holds replies of the same type.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VideoCommentRs(
    var content: String,
    var create_time: Int,
    var dislike_count: Int,
    var floor: Int,
    var full_name: String,
    var id: Int,
    var like_count: Int,
    var object_id: Int,
    var parent_id: Int,
    var path: String,
    var to_user: Any,
    var to_user_id: Int,
    var user: User?,
    var user_id: Int,
    var sub: List<VideoCommentRs>?
) {
    /**
     * Author details of a comment; the user field that holds them may be null.
     */
    data class User(
        var avatar: String,
        var id: Int,
        var user_nickname: String
    )
}
