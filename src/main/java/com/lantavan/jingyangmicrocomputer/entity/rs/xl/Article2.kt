/*
 * Holds the same article fields as Article1 except post_keywords; being a separate class, an
 * Article2 never equals an Article1.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

/**
 * The generated equals, hashCode, toString and copy use all sixteen constructor properties;
 * doctor_id is kept as a String while goods_id is an Int.
 */
data class Article2(
        val id: Int,
        val parent_id: Int,
        val post_favorites: Int,
        val comment_count: Int,
        val create_time: Int,
        val published_time: Int,
        val post_title: String,
        val post_post_keywordswords: String,
        val post_excerpt: String,
        val article_source: String,
        val thumbnail: String,
        val doctor_id: String,
        val goods_id: Int,
        val categories: List<Categories>,
        val post_hits: Int,
        val post_like: Int
)
