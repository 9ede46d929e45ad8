/*
 * Groups two app-wide helpers: one-time start-up of the SDKs that need an activity, and a
 * debug-build check that defers to MyApplication.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.app.Activity
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication

object AppUtils {

    /**
     * 首页启动后的初始化：需要页面的 SDK（火山引擎统计）和支付
     */
    fun appInit(activity: Activity) {
        HuoshanUtils.init(activity)
        PayUtils.init(activity.applicationContext)
    }

    /**
     * 调试包（测试或正式环境的 debug 包）
     */
    fun isTestDebugOrReleaseDebug(): Boolean {
        return MyApplication.isApkInDebug(MyApplication.context)
    }
}
