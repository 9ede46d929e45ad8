/*
 * Holds one post as plain mutable values, with nested Category objects whose Pivot ties a category
 * id to a post id; there is no logic beyond data-class equality, copy and toString.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Every parameter is required and non-null, and post_content_filtered, typed Any, accepts any
 * non-null value.
 */
data class AdvistoryDetailRs(
    var categories: List<Category>,
    var comment_count: Int,
    var comment_status: Int,
    var create_time: Int,
    var delete_time: Int,
    var id: Int,
    var is_top: Int,
    var more: MoreX,
    var parent_id: Int,
    var post_content: String,
    var post_content_filtered: Any,
    var post_excerpt: String,
    var post_favorites: Int,
    var post_format: Int,
    var post_hits: Int,
    var post_keywords: String,
    var post_like: Int,
    var post_source: String,
    var post_status: Int,
    var post_title: String,
    var post_type: Int,
    var published_time: String,
    var recommended: Int,
    var thumbnail: String,
    var update_time: Int,
    var url: String,
    var user_id: Int
) {
    data class Category(
        var delete_time: Int,
        var description: String,
        var id: Int,
        var list_order: Int,
        var list_tpl: String,
        var more: More,
        var name: String,
        var one_tpl: String,
        var parent_id: Int,
        var path: String,
        var pivot: Pivot,
        var post_count: Int,
        var seo_description: String,
        var seo_keywords: String,
        var seo_title: String,
        var status: Int
    )

    /**
     * MoreX and More share one field but are distinct types, so their instances never compare
     * equal.
     */
    data class MoreX(
        var thumbnail: String
    )

    data class More(
        var thumbnail: String
    )

    /**
     * Pairs category_id with post_id.
     */
    data class Pivot(
        var category_id: Int,
        var id: Int,
        var list_order: Int,
        var post_id: Int,
        var status: Int
    )
}
