package com.lantavan.jingyangmicrocomputer.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import payment.standin.PayService
import kotlin.concurrent.thread

/**
 * 支付宝支付
 */
object AliPayUtils {

    private const val PAY_SUCCESS = "9000"

    /**
     * Alipay needs no setup before paying.
     */
    fun init() {
    }

    /**
     * Hands the signed order string from the backend to the pay service. The service blocks, so
     * it runs on its own thread; cb gets (paid, message) on the main thread.
     */
    fun pay(activity: Activity, orderInfo: String, cb: (Boolean, String?) -> Unit) {
        thread {
            val result = PayService.payAlipay(orderInfo)
            val isSuccess = result["resultStatus"] == PAY_SUCCESS
            Handler(Looper.getMainLooper()).post { cb(isSuccess, result["memo"]) }
        }
    }
}
