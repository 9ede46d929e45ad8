/*
 * Checks the coupon list against the account's two shop coupons, and checks what the use button
 * does. The first test builds the home screen before the coupon screen: using a coupon finishes
 * the coupon screen, and the already built home screen's pager is expected to move to the shop
 * tab. The second test recreates the coupon screen and checks that the list still loads.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The shop coupons, then using one leaves for the shop tab. */
@RunWith(RobolectricTestRunner::class)
class UserCouponTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun useAShopCouponOpensTheShopTab() {
        logInByCode("13915000012")
        // Built first, so a home screen already exists when the coupon is used.
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        val coupons = Robolectric.buildActivity(UserCouponActivity::class.java).setup().visible().get()
        val rv = coupons.findViewById<RecyclerView>(R.id.rv_main)
        // Waits for a bound row's label as well as the count, since itemCount can reach 2 before
        // any row is laid out.
        waitFor("the shop coupons") { rv.adapter!!.itemCount == 2 && rv.findViewById<TextView>(R.id.tv_right_top) != null }
        assertEquals("满99元可用", rv.getChildAt(0).findViewById<TextView>(R.id.tv_price_hint).text.toString())
        assertEquals("商城满减券", rv.getChildAt(0).findViewById<TextView>(R.id.tv_right_top).text.toString())

        rv.getChildAt(0).findViewById<TextView>(R.id.tv_use_now).performClick()
        // Finishing happens on the click itself, while the tab switch arrives later and is
        // awaited.
        assertTrue(coupons.isFinishing)
        // Page index 3 of the home pager is the shop tab.
        waitFor("the shop tab") { home.findViewById<ViewPager2>(R.id.vp_main).currentItem == 3 }
    }

    @Test
    fun aRebuiltScreenStillListsTheShopCoupons() {
        logInByCode("13915000012")
        // recreate destroys the screen and builds it again, so the list must load again in the new
        // instance.
        val coupons = Robolectric.buildActivity(UserCouponActivity::class.java).setup().recreate().visible().get()
        val rv = coupons.findViewById<RecyclerView>(R.id.rv_main)
        waitFor("the shop coupons") { rv.findViewById<TextView>(R.id.tv_right_top)?.text?.toString() == "商城满减券" }
    }
}
