/*
 * Bridges WeChat SDK callbacks back into the app. onCreate hands the launching intent to the
 * shared API in WXPayUtils, which calls onResp or onReq on this activity. A successful SendAuth
 * response posts a WXLoginResultEvent with the authorization code on the default EventBus. A
 * mini-program launch response has its extMsg parsed by Gson into WxBackDataRs and posted as a
 * WXStepDataResultEvent. The activity finishes after each callback.
 */
package com.lantavan.jingyangmicrocomputer.wxapi

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.entity.eventbus.WXLoginResultEvent
import com.lantavan.jingyangmicrocomputer.entity.eventbus.WXStepDataResultEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.WxBackDataRs
import com.lantavan.jingyangmicrocomputer.util.ToastUtils
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXPayUtils.wxApi.handleIntent(intent, this)
    }


    override fun onResp(p0: BaseResp?) {
        if (p0 is SendAuth.Resp) {
            val sendAuthResp = p0
            // On any code but success no login event is posted, and the activity still closes
            // below.
            if (sendAuthResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.d("weixin", "code is >>>" + sendAuthResp.code)
                val wxLoginResultEvent =
                    WXLoginResultEvent(true, sendAuthResp.code)
                EventBus.getDefault().post(wxLoginResultEvent)
            }
        }

        // This check runs whether or not the auth branch above matched, and it tests the type
        // rather than the class; the cast below relies on that type meaning
        // WXLaunchMiniProgram.Resp.
        if (p0!!.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val resp = p0 as WXLaunchMiniProgram.Resp
            val extraData = resp.extMsg
            // A null extMsg, or one containing the text "object", is treated as not ready: a toast
            // is shown and no event is posted. Otherwise extMsg must be JSON matching
            // WxBackDataRs.
            if(extraData == null || extraData.contains("object")){
                ToastUtils.showToast(this,"请等待小程序数据刷新完成再返回APP！")
                finish()
            } else {
                val stepRs = Gson().fromJson(extraData, WxBackDataRs::class.java)
                EventBus.getDefault().post(WXStepDataResultEvent(stepRs))
            }
            finish()
        }
        finish()
    }


    /**
     * - 复制
     * @param code
     */
    fun copy(code: String) {
        // Puts the given text on the system clipboard as plain text labelled "Label".
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", code)
        clipboard.setPrimaryClip(clipData)
    }


    override fun onReq(p0: BaseReq?) {
        // Requests coming from WeChat are only logged; the activity closes without acting on them.
        Log.d("weixin2222", p0.toString())
        finish()
    }
}
