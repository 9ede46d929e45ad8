/*
 * Handles one WeChat login at a time. login stores the callback, registers this object on EventBus
 * and sends an auth request. The reply event unregisters it, clears the callback and passes on
 * success and code. A second login before the reply replaces the first callback, so only the
 * latest caller is answered.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import com.lantavan.jingyangmicrocomputer.entity.eventbus.WXLoginResultEvent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信登录：授权码由 wxapi/WXEntryActivity 以 WXLoginResultEvent 送回
 */
object WXLoginUtils {

    private var mCallback: ((Boolean, String) -> Unit)? = null

    /**
     * cb gets (true, code) once WeChat has authorised; without WeChat it gets (false, "") at once.
     */
    fun login(context: Context, cb: (Boolean, String) -> Unit) {
        WXPayUtils.initWeixin(context)
        val api = WXPayUtils.wxApi
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast(context, "您还未安装微信客户端")
            cb(false, "")
            return
        }
        mCallback = cb
        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login"
        api.sendReq(req)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginResult(event: WXLoginResultEvent) {
        EventBus.getDefault().unregister(this)
        val cb = mCallback
        // The callback is cleared before it is invoked, so a callback that starts a new login
        // keeps its new callback.
        mCallback = null
        cb?.invoke(event.isLoginSuccess, event.code)
    }
}
