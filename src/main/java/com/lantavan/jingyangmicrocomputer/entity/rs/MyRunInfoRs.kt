/*
 * Holds one user's run-challenge record: route name and picture, target and finished steps, coin
 * amounts, status texts, and the runner and ranking lists.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class MyRunInfoRs(
    val create_time: Int,
    val days_completed: Int,
    val end_time: Int,
    val finish_steps: Int,
    val id: Int,
    val line_name: String,
    val line_picture: String,
    val pawn_coin: Int,
    val rankingList: List<Ranking>,
    val reward_coin: Int,
    val runUserList: List<RunUser>,
    val runUserNum: Int,
    val run_line_id: Int,
    val start_time: Int,
    val status: Int,
    val status_desc: String,
    val status_icon: String,
    val status_title: String,
    val target_steps: Int,
    val user_id: Int
)
