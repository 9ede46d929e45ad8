/*
 * A video category as a numeric id paired with a name.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VideoCateItemRs(
    val id: Int,
    val name: String
)
