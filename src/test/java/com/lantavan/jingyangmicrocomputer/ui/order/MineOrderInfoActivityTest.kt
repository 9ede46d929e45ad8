/*
 * Covers the order detail screen and the parcel tracking screen it opens, under Robolectric. Each
 * test logs in, opens `MineOrderInfoActivity` with an `orderId` extra, and waits for the view
 * model's order (`infoRs`) or its tracking data. It then clicks one of the detail's buttons and
 * checks both the view model's success text and the order as `GoodsRepository` reads it back. The
 * rebuild test counts `ConfirmExpressBottomDialog` fragments before and after `recreate()`. The
 * tracking test builds `ShippingInfoActivity` from the intent the detail started.
 * `BackendStandIn.start()` runs for each test instance, and Koin is stopped after each test.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.bottomDialog.ConfirmExpressBottomDialog
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInAsSeededUser
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Order details; remind the seller of an unsent order, confirm receipt of a sent one (its sheet closes when the screen is rebuilt), track a sent one's parcel. */
@RunWith(RobolectricTestRunner::class)
class MineOrderInfoActivityTest {

    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theDetailShowsTheOrderAndItsRemindButtonRemindsTheSeller() {
        logInAsSeededUser()

        val intent = Intent().putExtra("orderId", "3")
        val activity = Robolectric.buildActivity(MineOrderInfoActivity::class.java, intent).setup().get()
        // The screen's fields are filled from `infoRs`, so the order number can only be read once
        // it has arrived.
        waitFor { activity.mViewModel.infoRs.value != null }
        assertEquals("202612151420089012", activity.findViewById<TextView>(R.id.tv_order_no).text.toString())

        activity.findViewById<TextView>(R.id.tv_order_reminder).performClick()
        // Waits for either outcome, so a refusal shows up as a wrong `successText` rather than a
        // timeout.
        waitFor { activity.mViewModel.successText.value != null || activity.mViewModel.errorToast.value != null }
        assertEquals("提醒发货成功", activity.mViewModel.successText.value)
        // The server took it as a reminder (once a day), not as a receipt.
        val again = runBlocking { GlobalContext.get().get<GoodsRepository>().userOrderReminder("3") }
        assertEquals("您今天已经提醒过了，请耐心等待", again.msg)
        // `shipping_status` is still 0, so the reminder did not mark the order received.
        assertEquals(0, runBlocking { GlobalContext.get().get<GoodsRepository>().getOrderDetail("3") }.data!!.order_info.shipping_status)
    }

    @Test
    fun theReceiptSheetClosesWhenTheScreenIsRebuilt() {
        logInAsSeededUser()
        val screen = Robolectric.buildActivity(MineOrderInfoActivity::class.java, Intent().putExtra("orderId", "1")).setup()
        waitFor { screen.get().mViewModel.infoRs.value != null }
        // This button opens the receipt sheet instead of confirming directly.
        screen.get().findViewById<View>(R.id.tv_order_confirm).performClick()
        idleMain()
        fun sheets() = screen.get().supportFragmentManager.fragments.filterIsInstance<ConfirmExpressBottomDialog>()
        // Exactly one receipt sheet is showing before the rebuild.
        assertEquals(1, sheets().size)
        screen.recreate()
        idleMain()
        assertEquals(emptyList<ConfirmExpressBottomDialog>(), sheets())
    }

    @Test
    fun theTopButtonOfASentOrderConfirmsReceipt() {
        logInAsSeededUser()

        val activity = Robolectric.buildActivity(MineOrderInfoActivity::class.java, Intent().putExtra("orderId", "1")).setup().get()
        waitFor { activity.mViewModel.infoRs.value != null }
        // Unlike `tv_order_confirm`, the top button's click by itself leads to the server's
        // answer, with no sheet to confirm.
        activity.findViewById<TextView>(R.id.tv_top_button).performClick()
        waitFor { activity.mViewModel.successText.value != null || activity.mViewModel.errorToast.value != null }
        assertEquals("确认收货成功", activity.mViewModel.successText.value)
        // After the confirm, the server reports `shipping_status` 2 for order 1.
        assertEquals(2, runBlocking { GlobalContext.get().get<GoodsRepository>().getOrderDetail("1") }.data!!.order_info.shipping_status)
        // The top status label changes once the order is reloaded, and the tips row is then shown.
        waitFor("the finished order") { activity.findViewById<TextView>(R.id.tv_top_main).text.toString() == "完成" }
        assertTrue(activity.findViewById<View>(R.id.ll_tips).isShown)
    }

    @Test
    fun theDetailOfASentOrderOpensItsTracking() {
        logInByCode("13914000090")
        val detail = Robolectric.buildActivity(MineOrderInfoActivity::class.java, Intent().putExtra("orderId", "1401")).setup().get()
        waitFor("the tracking") { detail.mViewModel.shippingData.value != null }
        // The detail shows the first tracking entry's text at the top.
        assertEquals(detail.mViewModel.shippingData.value!!.data!![0].context, detail.findViewById<TextView>(R.id.tv_post_top).text.toString())
        detail.findViewById<View>(R.id.ll_express).performClick()

        // The tracking screen is built from the intent the express row started.
        val screen = Robolectric.buildActivity(ShippingInfoActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals("派件中", screen.findViewById<TextView>(R.id.tv_status_name).text.toString())
        // The list starts with one entry, and the footer's first child expands it to all four.
        assertEquals(1, screen.mAdapter.data.size)
        screen.mAdapter.footerLayout!!.getChildAt(0).performClick()
        assertEquals(4, screen.mAdapter.data.size)
        screen.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // Copying puts the tracking number on the clipboard as its first item.
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("SFSF1400000001401", clip.getItemAt(0).text.toString())
    }
}
