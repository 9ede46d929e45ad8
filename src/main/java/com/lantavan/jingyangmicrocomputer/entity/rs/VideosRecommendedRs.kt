/*
 * Mutable record of a recommended video's ids, counts and nested category name.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VideosRecommendedRs(
    var cat_id: Int,
    var id: Int,
    var post_hits: Int,
    var post_like: Int,
    var video_category: VideoCategory
) {
    data class VideoCategory(
        var name: String
    )
}
