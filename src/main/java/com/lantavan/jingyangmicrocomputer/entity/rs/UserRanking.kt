package com.lantavan.jingyangmicrocomputer.entity.rs

//用户排行
data class UserRanking(
    val avatar: String,
    val coin: String,
    val id: Int,
    val nickname: String,
    val sort: Int,
    val user_num: Int
)
