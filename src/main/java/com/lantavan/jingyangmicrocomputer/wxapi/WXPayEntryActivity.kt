/*
 * Receives WeChat payment results. The intent from onCreate or onNewIntent goes to the shared API
 * in WXPayUtils, which calls onResp. onResp posts a WxPayResultEvent on the default EventBus and
 * closes the activity.
 */
package com.lantavan.jingyangmicrocomputer.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.lantavan.jingyangmicrocomputer.entity.WxPayResultEvent
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WXPayUtils.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An instance that is already running gets later results here rather than in onCreate, so
        // setIntent keeps getIntent pointing at the newest delivery.
        setIntent(intent)
        WXPayUtils.wxApi.handleIntent(intent, this)
    }


    override fun onResp(p: BaseResp) {
        // Only ERR_OK counts as success. Every other code, including cancel, posts false.
        val result = p.errCode == BaseResp.ErrCode.ERR_OK
        sendEventWexinPayResult(result)

        finish()
        // The toast appears only on failure with a non-empty errStr, and only after finish has
        // been requested.
        if (!result && p.errStr.isNotEmpty()) {
            Toast.makeText(this, p.errStr, Toast.LENGTH_LONG).show()
        }
    }


    private fun sendEventWexinPayResult(result: Boolean) {
        val payResultEvent = WxPayResultEvent(result)
        EventBus.getDefault().post(payResultEvent)
    }

    override fun onReq(resp: BaseReq) {
        finish()
    }

}
