/*
 * Carries only a run user's avatar and nickname.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class RunUser(val avatar: String, val user_nickname: String)
