/*
 * Tests the mine tab of HomePageActivity (index 4), once after logInByCode and once logged out.
 * text reads a TextView by id. opens clicks a view and returns the class name of the activity it
 * started. Logged in, the summary shows the account's coupons, balance and grade, the VIP card
 * shows, three entries open their screens and tv_service gives a toast. Logged out, the summary
 * shows placeholders, the VIP card and service entry are gone, feedback asks for login and
 * settings opens.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.view.View
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect.UserCollectActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.userSetting.UserSettingActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account summary, the mine tab's entries (login-gated or not), customer service. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @After
    fun tearDown() = stopKoin()

    private fun mineTab(): HomePageActivity {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().visible().get()
        home.setCurrentIndex(4)
        return home
    }

    private fun HomePageActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun HomePageActivity.opens(id: Int): String {
        findViewById<View>(id).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each call sees only what
        // its own click started; if the click started nothing, the call fails on the null intent.
        return shadowOf(this).nextStartedActivity.component!!.className
    }

    @Test
    fun theSummaryShowsTheAccountAndTheEntriesOpenTheirScreens() {
        logInByCode("13915000012")
        val home = mineTab()
        // The summary counts as loaded only once coupon count, balance and grade all match
        // together.
        waitFor("the summary") {
            home.text(R.id.tv_coupon) == "4" && home.text(R.id.tv_balance) == "0.00" && home.text(R.id.tv_vip_lv_title) == "普通用户"
        }
        assertEquals("券用户", home.text(R.id.tv_username))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cl_vip_view).visibility)
        // bt_buy_vip's label gets its own wait after the summary.
        waitFor("the VIP card") { home.text(R.id.bt_buy_vip) == "立即开通" }

        assertEquals(UserCollectActivity::class.java.name, home.opens(R.id.tv_collect))
        assertEquals(MineBuyVipActivity::class.java.name, home.opens(R.id.bt_buy_vip))
        assertEquals(MineOrderActivity::class.java.name, home.opens(R.id.tv_order_wait_pay))

        // The service entry shows for a logged-in user; the chat stand-in says the chat can't be reached.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_service).visibility)
        home.findViewById<View>(R.id.tv_service).performClick()
        waitFor("the notice") { ShadowToast.getTextOfLatestToast() == "在线客服暂时无法连接，请稍后再试" }
    }

    @Test
    fun loggedOutTheSummaryIsEmptyAndGatedEntriesAskForLogin() {
        val home = mineTab()
        // With no login the name field shows 登录/注册 and the coupon count shows --.
        waitFor { home.text(R.id.tv_username) == "登录/注册" }
        assertEquals("--", home.text(R.id.tv_coupon))
        assertEquals(View.GONE, home.findViewById<View>(R.id.cl_vip_view).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_service).visibility)
        assertEquals(CodeLoginActivity::class.java.name, home.opens(R.id.tv_feedback))
        // Settings opens without a login, unlike feedback.
        assertEquals(UserSettingActivity::class.java.name, home.opens(R.id.iv_setting))
    }
}
