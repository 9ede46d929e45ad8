/*
 * Run user profile with step count; a plain class, so no generated equals or copy.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

class RunUserInfo(val avatar: String, val id: Int, val is_read: Int,
                   val is_assist: String, val steps: Int,
                   val user_nickname: String)
