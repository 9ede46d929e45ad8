package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * desc：领取优惠券返回实体
 */
data class RewardRs(
    val coupon_num: Int, //剩余优惠券数量
    val coupon_desc1: String, //首单10折起
    val coupon_desc2: String, //剩余数量
    val coin_title: String, //京粒兑换
    val coin_desc1: String, //1000000京粒
    val coin_desc2: String //兑换食品柜
)
