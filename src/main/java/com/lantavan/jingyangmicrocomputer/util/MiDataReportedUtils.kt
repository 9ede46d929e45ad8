package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import android.util.Log

/**
 * 小米广告激活数据上报
 */
object MiDataReportedUtils {

    /**
     * Reports a new user's activation by OAID. No reporting service is set up in this build, so
     * nothing is sent.
     */
    fun miReported(context: Context, oaid: String?) {
        Log.d("MiDataReported", "activation not reported, oaid=$oaid")
    }
}
