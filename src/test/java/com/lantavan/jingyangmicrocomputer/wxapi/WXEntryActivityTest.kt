package com.lantavan.jingyangmicrocomputer.wxapi

import android.os.Bundle
import com.lantavan.jingyangmicrocomputer.entity.eventbus.WXLoginResultEvent
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** WeChat's answers come back to WXEntryActivity: a login is posted for the app; a mini program without data asks to wait. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    class Heard {
        val logins = mutableListOf<WXLoginResultEvent>()

        @Subscribe
        fun on(event: WXLoginResultEvent) {
            logins.add(event)
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aLoginAnswerIsPostedAndAMiniProgramWithoutDataAsksToWait() {
        val heard = Heard()
        EventBus.getDefault().register(heard)
        try {
            val entry = fromWechat(SendAuth.Resp().apply { errCode = 0; code = "wx-code-1" })
            assertEquals(listOf(WXLoginResultEvent(true, "wx-code-1")), heard.logins)
            assertTrue(entry.isFinishing)
            fromWechat(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
            assertEquals(1, heard.logins.size)
        } finally {
            EventBus.getDefault().unregister(heard)
        }
        assertTrue(fromWechat(WXLaunchMiniProgram.Resp()).isFinishing)
        assertEquals("请等待小程序数据刷新完成再返回APP！", ShadowToast.getTextOfLatestToast())
    }

    /** Sends the answer as the WeChat client does, through the open SDK's message channel. */
    private fun fromWechat(resp: BaseResp): WXEntryActivity {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = app.packageName + ".wxapi.WXEntryActivity"
            content = "weixin://sendresp?appid=" + WXPayUtils.APP_ID
            flags = MMessageActV2.Args.INVALID_FLAGS
            this.bundle = bundle
        })
        return Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }
}
