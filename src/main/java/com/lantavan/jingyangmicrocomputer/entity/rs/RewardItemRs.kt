package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * create_time holds unix time as a String and must be parsed before comparing.
 */
data class RewardItemRs(
    val avatar: String,//头像
    val user_nickname: String,//昵称
    val create_time: String,//创建时间,unix
    val getTime: String,//获取时间
    val steps: Int//助力步数
)
