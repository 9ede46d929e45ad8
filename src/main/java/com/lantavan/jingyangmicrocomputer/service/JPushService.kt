/*
 * Extends JCommonService unchanged, adding no members or overrides.
 */
package com.lantavan.jingyangmicrocomputer.service

import cn.jpush.android.service.JCommonService

class JPushService:JCommonService() {
}
