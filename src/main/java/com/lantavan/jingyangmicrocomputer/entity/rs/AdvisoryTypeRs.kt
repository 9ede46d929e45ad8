/*
 * Models a response holding a list of advisory categories, where each item carries its thumbnail
 * in a nested More object.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class AdvisoryTypeRs(
    val categories: List<AdvistoryTypeItem>
) {
    /**
     * Every field is a var, so a parsed item can be changed in place; more holds the nested
     * thumbnail value.
     */
    data class AdvistoryTypeItem(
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
        var post_count: Int,
        var seo_description: String,
        var seo_keywords: String,
        var seo_title: String,
        var status: Int
    )

    data class More(
        var thumbnail: String
    )
}
