/*
 * Defines the typed shape of a list response: an outer object holding a list of items, where each
 * item carries numeric and text post fields and a nested More object.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class AdvistoryListRs(
    var list: List<AdvistoryListItem>
){
    /**
     * Every field is a non-null var with no default, so each value must be supplied when the item
     * is built; post_content_filtered is typed Any, so it accepts any non-null value.
     */
    data class AdvistoryListItem(
        var category_id: Int,
        var comment_count: Int,
        var comment_status: Int,
        var create_time: Int,
        var delete_time: Int,
        var id: Int,
        var is_top: Int,
        var list_order: Int,
        var more: More,
        var parent_id: Int,
        var post_category_id: Int,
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
        var user_id: Int
    )

    /**
     * Kept apart from the item's own thumbnail, so one item can carry two thumbnail strings.
     */
    data class More(
        var thumbnail: String
    )
}
