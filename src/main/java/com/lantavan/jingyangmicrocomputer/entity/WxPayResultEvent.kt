package com.lantavan.jingyangmicrocomputer.entity

/**
 * 微信支付结果事件
 */
data class WxPayResultEvent(
    val isSuccess: Boolean
)
