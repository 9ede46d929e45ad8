/*
 * Throttles taps with one timestamp that all callers share through the companion object.
 */
package com.lantavan.jingyangmicrocomputer.util

class JayCommonUtil {
    companion object {
        private var lastClickTime: Long = 0

        // 两次点击按钮之间的点击间隔不能少于1000毫秒
        private const val MIN_CLICK_DELAY_TIME = 1000

        fun isFastClick(): Boolean {
            var flag: Boolean
            val currentClickTime = System.currentTimeMillis()
            flag = if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) true else false
            // Updated even on rejected taps, so steady rapid tapping keeps returning false.
            lastClickTime = currentClickTime
            return flag
        }
    }

}
