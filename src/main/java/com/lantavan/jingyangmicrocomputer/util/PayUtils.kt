/*
 * Initializes the WeChat payment helper with the context, then the Alipay helper.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context

object PayUtils {

    fun init(context: Context) {
        WXPayUtils.initWeixin(context)
        AliPayUtils.init()
    }


}
