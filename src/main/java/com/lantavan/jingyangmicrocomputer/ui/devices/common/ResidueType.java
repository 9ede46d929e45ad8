/*
 * Names the four countdown values SPUtil stores as longs.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.common;

/**
 * 用于获取剩余时间
 * 现在有这几种：
 * 登陆倒计时，修改手机倒计时，登陆记录剩余时间，修改手机记录的剩余时间
 */

public enum ResidueType {
    LOGIN, CHANGE_PHONE, LOGIN_RECORD_TIME, CHANGE_PHONE_RECORD_TIME
}
