package com.lantavan.jingyangmicrocomputer.entity

/**
desc  : 未登录事件
 */
class NoLoginEvent
