/*
 * Read-only line description whose points sit in the runLinePoint list. The generated equals,
 * hashCode and copy include that list alongside the counts and timestamps.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class LineInfoRs(
    val create_time: Int,
    val days: Int,
    val description: String,
    val id: Int,
    val is_display: Int,
    val name: String,
    val picture: String,
    val reward_proportion: Int,
    val runLinePoint: List<RunLinePoint>,
    val runUserNum: Int,
    val sort: Int,
    val steps: Int,
    val update_time: Int
)
