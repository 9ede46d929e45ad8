package com.lantavan.jingyangmicrocomputer.entity.rs

//秒杀窗口期实体类
data class MiaoShaTime(
    var id: String,
    //秒杀活动的显示时间
    var showTime: String,
    var startHour: Int,
    var endHour: Int,
    var isDefault: Boolean//是否是当前默认秒杀窗口
)
