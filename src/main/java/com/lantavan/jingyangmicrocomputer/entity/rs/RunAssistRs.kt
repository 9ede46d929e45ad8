package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * desc：助力返回实体
 */
data class RunAssistRs(
    val assist_steps: Int, //助力步数
    val avatar: String, //头像
    val id: Int,  //目标user_id
    val is_assist: Boolean, //是否已经赠送
    val user_nickname: String //名字
)
