/*
 * Holds one mutable integer, post_hits, with generated equality and copy.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VideosSetPosthitsIncRs(
    var post_hits: Int
)
