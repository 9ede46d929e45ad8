/*
 * Holds one favorited entry with two nullable joins, a portal post and a video, which isVideoType
 * tells apart by whether video_join is set.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class MyFavoriteRs(
    var id: Int,
    var object_id: Int,
    var portal_post_join: PortalPostJoin?,
    var title: String,
    var user_id: Int,
    var video_join: VideoJoin?
) {
    data class PortalPostJoin(
        var create_time: Int,
        var id: Int,
        var post_hits: Int,
        var thumbnail: String
    )

    data class VideoJoin(
        val id: Int,
        val video_title: String,
        val thumbnail: String,
        val more: String
    )

    /**
     * True whenever video_join is non-null, whatever portal_post_join holds.
     */
    fun isVideoType() = video_join != null
}
