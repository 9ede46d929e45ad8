/*
 * Mutable record of one video list entry, nesting its category name.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VideoListRs(
    var cat_id: Int,
    var id: Int,
    var more: String,
    var post_hits: Int,
    var post_like:Int,
    var thumbnail: String,
    var video_category: VideoCategory,
    var video_keywords: String,
    var video_title: String,
    //是否点赞等参数
    var post_favorites: Int,
    var is_like: Int,
    var is_favorites: Int,
    var duration:String,
    var post_status:Int,
) {
    /**
     * Holds only the category name; separate from VideosRecommendedRs.VideoCategory despite the
     * same name.
     */
    data class VideoCategory(
        var name: String
    )
}
