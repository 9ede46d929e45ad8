/*
 * Immutable record of one user's run on a route, holding step counts, coin amounts, a status code,
 * a route name and picture, and integer timestamps.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * As a data class, its equality, hashCode and copy cover all seventeen constructor properties.
 */
data class MyRunRs(
    val create_time: Int,
    val current_steps: Int,
    val days_completed: Int,
    val end_time: Int,
    val finish_steps: Int,
    val id: Int,
    val is_escalation: Boolean,
    val line_name: String,
    val line_picture: String,
    val pawn_coin: Int,
    val reward_coin: Int,
    val run_line_id: Int,
    val share_title: String,
    val start_time: Int,
    val status: Int,
    val target_steps: Int,
    val user_id: Int
)
