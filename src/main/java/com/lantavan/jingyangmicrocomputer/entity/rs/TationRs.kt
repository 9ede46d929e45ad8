/*
 * Carries an image, an open flag and an integer jump link, all non-null.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class TationRs(
    val img: String,
    val isOpen: Boolean,
    val jumpLink: Int
)
