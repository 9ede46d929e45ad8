package com.lantavan.jingyangmicrocomputer.entity.eventbus

/**
 * 微信登录回调
 */
 data class WXLoginResultEvent(val isLoginSuccess:Boolean,val code:String)
