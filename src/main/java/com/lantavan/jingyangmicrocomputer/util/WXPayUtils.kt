package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import payment.standin.PayService

/**
 * 微信支付；wxApi 也用于微信登录、分享和回调页面
 */
object WXPayUtils {

    const val APP_ID = "YOUR_WX_APP_ID"

    private var api: IWXAPI? = null

    /**
     * Set up by initWeixin; the WeChat callback pages may read it first, and then it is set up
     * with the application context.
     */
    val wxApi: IWXAPI
        get() {
            if (api == null) {
                initWeixin(MyApplication.context)
            }
            return api!!
        }

    fun initWeixin(context: Context) {
        val wx = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true)
        wx.registerApp(APP_ID)
        api = wx
    }

    /**
     * body holds the pay parameters the backend signed for the order. The result comes back
     * later in wxapi/WXPayEntryActivity, which posts a WxPayResultEvent.
     */
    fun payWeixin(body: HashMap<String, String>) {
        val req = PayReq()
        req.appId = body["appid"]
        req.partnerId = body["partnerid"]
        req.prepayId = body["prepayid"]
        req.packageValue = body["package"]
        req.nonceStr = body["noncestr"]
        req.timeStamp = body["timestamp"]
        req.sign = body["sign"]
        PayService.payWeixin(MyApplication.context, req)
    }
}
