/*
 * Takes a fresh user from login through buy-now, the order screen and an Alipay payment, and
 * checks both answers the payment can give. PayService.paid picks the answer. When it is false,
 * its reset value, the test expects the failure toast, the pay screen finishing and the order
 * detail opening with an order whose pay_status is 0. When it is true, PayResultActivity opens,
 * and both the server's pay-money record and the result screen show the points given.
 * buyNowAndPayWithAlipay is the shared path and returns the pay screen once the payment's answer
 * is in.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.addAddress
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payment.standin.PayService

/**
 * Buy a goods item now from its detail, fill in the order, pay with Alipay through the
 * app's AliPayUtils and the payment stand-in. Unpaid (the stand-in's answer): the failure message
 * and the unpaid order's detail. Paid (set here, by the test): the result screen with the points.
 */
@RunWith(RobolectricTestRunner::class)
class PayOrderTest {

    init {
        BackendStandIn.start()
    }

    /**
     * Read through a getter, so Koin's global context is looked up at each use rather than when
     * the test object is built.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() {
        // Resetting the shared flag after every test keeps a paid setting from reaching the next
        // test.
        PayService.paid = false
        stopKoin()
    }

    @Test
    fun anUnpaidBuyNowLeavesTheOrderUnpaidAndOpensIt() {
        val pay = buyNowAndPayWithAlipay("13913000001")
        assertEquals("支付失败,请您稍后重试", ShadowToast.getTextOfLatestToast())
        // On failure the pay screen starts the order detail and finishes; the orderId extra of
        // that intent is used to read the order back.
        val next = shadowOf(pay).nextStartedActivity
        assertEquals(MineOrderInfoActivity::class.java.name, next.component!!.className)
        assertTrue(pay.isFinishing)
        val orderId = next.getStringExtra("orderId")!!
        val order = runBlocking { koin.get<GoodsRepository>().getOrderDetail(orderId) }
        assertTrue(order.msg, order.isSuccess())
        // A pay_status of 0 shows that the order was created on the server but not paid.
        assertEquals(0, order.data!!.order_info.pay_status)
    }

    @Test
    fun aPaidBuyNowShowsThePaymentResultWithItsPoints() {
        // Set before the purchase, so this payment answers as paid.
        PayService.paid = true
        val pay = buyNowAndPayWithAlipay("13913000002")
        val next = shadowOf(pay).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, next.component!!.className)
        val orderSn = next.getStringExtra("orderSn")!!
        // The server learnt of the payment: the order counts as paid and gave its points.
        val money = runBlocking { koin.get<UserRepository>().getPayMoney(AppConstant.PayMoneyType.Shop, orderSn) }
        assertTrue(money.msg, money.isSuccess())
        assertTrue(money.data!!.give_integral > 0)

        val result = Robolectric.buildActivity(PayResultActivity::class.java, next).setup().get()
        // The result text is filled in after a load, so the test waits until it carries the points
        // marker.
        waitFor("the result") { result.findViewById<TextView>(R.id.tv_succes).text.contains("积分+") }
        // The paid amount shown must match order_amount from the server's record.
        assertTrue(result.findViewById<TextView>(R.id.tv_money_value).text.contains("实付${money.data!!.order_amount}元"))
    }

    /** Logs in, adds an address, buys goods 1 now from its detail and pays with Alipay. */
    private fun buyNowAndPayWithAlipay(phone: String): PayOrderActivity {
        logInByCode(phone)
        addAddress(phone)

        val detail = Robolectric.buildActivity(
            MallInfoActivity::class.java,
            Intent().putExtra("JUMP_KEY_ORDER_ID", "1")
        ).setup().get()
        // The buy button needs the spec list to be loaded before it opens the spec sheet.
        waitFor("the goods specs") { detail.mViewModel.allModels.value?.isNotEmpty() == true }
        detail.findViewById<View>(R.id.btBuy).performClick()
        idleMain()
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<ShopInfoModelDialogFragment>().first()
        sheet.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        // Submitting the spec sheet starts the order screen, and its intent carries the chosen
        // goods to PayOrderActivity.
        val toPay = waitForStarted(detail, PayOrderActivity::class.java)

        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, toPay).setup().get()
        waitFor("the order's address, courier, coupons and plans") {
            pay.mViewModel.defaultAddress.value != null && pay.mViewModel.expreeDefaultItem.value != null &&
                pay.mViewModel.userCoupons.value != null && pay.mViewModel.privilegeRs.value != null
        }
        // The address line, above the goods, shows the default address.
        assertTrue(pay.findViewById<TextView>(R.id.tv_value).text.endsWith("文三路1号"))
        pay.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        val payDialog: Dialog = ShadowDialog.getLatestDialog()
        // The pay type row opens PayChooseDialogFragment, where Alipay is picked and confirmed
        // before the pay dialog's own confirm is pressed.
        payDialog.findViewById<View>(R.id.ll_pay_type).performClick()
        idleMain()
        val chooser = pay.supportFragmentManager.fragments.filterIsInstance<PayChooseDialogFragment>().first()
        chooser.dialog!!.findViewById<View>(R.id.ll_zhifubao).performClick()
        chooser.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        payDialog.findViewById<View>(R.id.sure_pay).performClick()
        // A value in payResultLiveData marks the payment's answer; idleMain is then called before
        // the caller reads the toast and the next started screen.
        waitFor("the payment's answer") { pay.mViewModel.payResultLiveData.value != null }
        idleMain()
        return pay
    }
}
