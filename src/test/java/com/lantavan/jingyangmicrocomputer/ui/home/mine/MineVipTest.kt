/*
 * Tests buying VIP and paying VIP orders. BackendStandIn.start() runs in the constructor, and koin
 * reads the global Koin context for repositories. vipOrders reads the user's VIP orders straight
 * from GoodsRepository. The first test buys the quarterly plan, presses the dialog's positive
 * button, picks Alipay on VipPayActivity and waits for the failure toast, leaving one order with
 * pay_status 0. The second creates a yearly order through DoctorReponsitory, sets PayService.paid
 * and pays from MineVipOrderActivity, and expects pay_status 1 and the grade VIP会员.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.timesSet
import com.lantavan.jingyangmicrocomputer.ui.pay.PayInfoDialog
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.VipPayActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import payment.standin.PayService

/** Buy VIP (a plan, the protocol, pay by Alipay, unpaid); the VIP orders, one paid by WeChat. */
@RunWith(RobolectricTestRunner::class)
class MineVipTest {

    /**
     * JUnit 4 makes a new instance for each test method, so start() is called before every test
     * body.
     */
    init {
        BackendStandIn.start()
    }

    /**
     * A getter, so the context is read again on each use and not held from one test to the next.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() {
        // PayService.paid is set back to false after each test, so the true set by the second test
        // does not reach another test.
        PayService.paid = false
        stopKoin()
    }

    /**
     * Calls userVipOrderGetList("1", "10") under runBlocking and fails if data is null.
     */
    private fun vipOrders() = runBlocking { koin.get<GoodsRepository>().userVipOrderGetList("1", "10") }.data!!.order

    @Test
    fun buyAQuarterUnpaidLeavesAnUnpaidOrder() {
        logInByCode("13915000001")
        val buy = Robolectric.buildActivity(MineBuyVipActivity::class.java).setup().get()
        // initView and onCreate both run initData, so the plans are asked for twice, and each answer
        // selects the one-month plan again: both are let in before a plan is picked.
        waitFor("both answers with the plans") { timesSet(buy.mViewModel.privilegeRs) == 2 }
        // tv_vip_price_tree reads 49.9 once the plans are in; clicking select_month_tree picks the
        // plan whose order comes back named 季度会员.
        assertEquals("49.9", buy.findViewById<TextView>(R.id.tv_vip_price_tree).text.toString())
        buy.findViewById<View>(R.id.select_month_tree).performClick()
        buy.findViewById<View>(R.id.bt_sumbit).performClick()
        // The latest AlertDialog's positive button is pressed, then idleMain runs before the pay
        // screen's intent is taken from the shadow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        val pay = Robolectric.buildActivity(VipPayActivity::class.java, shadowOf(buy).nextStartedActivity).setup().get()
        pay.findViewById<View>(R.id.ll_zhifubao).performClick()
        pay.findViewById<View>(R.id.bt_submit).performClick()
        // The toast 支付失败,请您稍后重试 marks the end of the payment; after it the order must still be
        // listed, and unpaid.
        waitFor("the payment's end") { ShadowToast.getTextOfLatestToast() == "支付失败,请您稍后重试" }
        val order = vipOrders().single()
        assertEquals("季度会员", order.name)
        assertEquals(0, order.pay_status)
    }

    @Test
    fun payAnUnpaidVipOrderFromTheList() {
        logInByCode("13915000002")
        // The order is created directly through the repository with 3 and "wxpay"; if the result
        // is not a success, the test fails with the server's msg.
        val order = runBlocking { koin.get<DoctorReponsitory>().getVipOrder(3, "wxpay") }
        assertTrue(order.msg, order.isSuccess())
        val orders = Robolectric.buildActivity(MineVipOrderActivity::class.java).setup().visible().get()
        val rv = orders.findViewById<RecyclerView>(R.id.rv_main)
        // The safe calls let the check run, and fail, before any row exists.
        waitFor("the order") { rv.findViewById<TextView>(R.id.tv_vip_title)?.text?.toString() == "年度会员" }
        assertEquals("待支付", rv.findViewById<TextView>(R.id.tv_is_buy).text.toString())

        // Set before the pay button is tapped; after that the test expects the order to turn paid.
        PayService.paid = true
        rv.findViewById<View>(R.id.bt_pay).performClick()
        // mPayInfoDialog and its dialog stay null until the sheet shows, and bt_submit is found
        // inside that dialog.
        waitFor("the pay sheet") { orders.mPayInfoDialog?.dialog != null }
        orders.mPayInfoDialog!!.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the paid order") { vipOrders().single().pay_status == 1 }
        // After the payment the member info's grade_name reads VIP会员.
        assertEquals("VIP会员", runBlocking { koin.get<UserRepository>().requestGetMemberUserInfo() }.data!!.grade_name)
    }
}
