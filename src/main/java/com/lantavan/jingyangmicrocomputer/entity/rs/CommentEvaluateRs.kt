/*
 * Holds integer comment counts per category and a text praise rate.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CommentEvaluateRs(
    val comments: Int,
    val good: Int,
    val have_img: Int,
    val ingood: Int,
    val newest: Int,
    val nogood: Int,
    val praise_rate: String
)
