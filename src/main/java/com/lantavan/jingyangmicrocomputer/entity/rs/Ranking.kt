/*
 * Immutable data class holding a user's avatar, nickname and integer finish_steps count.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class Ranking(
    val avatar: String,
    val finish_steps: Int,
    val user_nickname: String
)
