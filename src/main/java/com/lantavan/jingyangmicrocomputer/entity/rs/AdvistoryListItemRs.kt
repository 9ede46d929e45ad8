/*
 * Plain data holder for one list entry; every property is a var, so any field can be reassigned
 * after construction.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class AdvistoryListItemRs(
    var category_id: Int,
    var create_time: Int,
    var id: Int,
    var list_order: Int,
    var post_category_id: Int,
    var post_hits: Int,
    var post_keywords: String,
    var post_like: Int,
    var post_title: String,
    var published_time: Int,
    var thumbnail: String
)
