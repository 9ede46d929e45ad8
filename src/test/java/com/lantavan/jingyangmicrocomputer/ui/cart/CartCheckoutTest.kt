package com.lantavan.jingyangmicrocomputer.ui.cart

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.addAddress
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.pay.PayOrderActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.wxapi.WXPayEntryActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Add a goods item to the cart from its detail, check the cart out (nothing
 * selected is refused with the code's message) and pay with WeChat, which the payment stand-in
 * answers unpaid: the answer comes back through WXPayEntryActivity and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class CartCheckoutTest {

    init {
        BackendStandIn.start()
    }

    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun addToTheCartCheckOutAndPayWithWechatUnpaid() {
        val phone = "13913000003"
        logInByCode(phone)
        addAddress(phone, "韩梅梅")

        // The detail's "add to cart" sheet puts the goods into the server's cart.
        val detail = Robolectric.buildActivity(
            MallInfoActivity::class.java, Intent().putExtra("JUMP_KEY_ORDER_ID", "1")
        ).setup().get()
        waitFor("the goods specs") { detail.mViewModel.allModels.value?.isNotEmpty() == true }
        detail.findViewById<View>(R.id.btAppend).performClick()
        idleMain()
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<ShopInfoModelDialogFragment>().first()
        sheet.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        val carts = koin.get<CartRepository>()
        waitFor("the cart entry") { runBlocking { carts.cartList() }.data?.cartList?.size == 1 }

        // The cart shows it; checking out with nothing ticked gets the code's message.
        val cart = Robolectric.buildActivity(CartIndexActivity::class.java).setup().get()
        val fragment = cart.supportFragmentManager.fragments.filterIsInstance<CartFragment>().first()
        waitFor("the cart list") { fragment.mViewModel.cartList.value?.size == 1 }
        val root = fragment.requireView()
        // The entry comes ticked; a tap on its row unticks it, select-all ticks it again. Each tick
        // is sent to the server, which is let take it before the next one.
        val ticked = { runBlocking { carts.cartList() }.data!!.cartList.single().selected }
        row(root.findViewById(R.id.rv_main), 1).performClick()
        waitFor("the entry unticked on the server") { ticked() == "0" }
        root.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请您选择需要结算的商品", ShadowToast.getTextOfLatestToast())
        root.findViewById<CheckBox>(R.id.cb_all).performClick()
        waitFor("the entry ticked on the server") { ticked() == "1" }
        root.findViewById<View>(R.id.tv_submit).performClick()
        val toPay = shadowOf(cart).nextStartedActivity
        assertEquals(PayOrderActivity::class.java.name, toPay.component!!.className)
        assertEquals("0", toPay.getStringExtra("payOrderType"))

        // The cart's pay dialog, WeChat (the default pay type).
        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, toPay).setup().get()
        waitFor("the order's address, courier, coupons and plans") {
            pay.mViewModel.defaultAddress.value != null && pay.mViewModel.expreeDefaultItem.value != null &&
                pay.mViewModel.userCoupons.value != null && pay.mViewModel.privilegeRs.value != null
        }
        pay.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        val payDialog: Dialog = ShadowDialog.getLatestDialog()
        payDialog.findViewById<View>(R.id.sure_pay).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var toWechat: Intent? = null
        waitFor("WeChat's answer") {
            toWechat = app.nextStartedActivity
            toWechat != null && toWechat!!.component?.className == WXPayEntryActivity::class.java.name
        }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, toWechat).setup()
        waitFor("the payment's answer") { pay.mViewModel.payResultLiveData.value != null }
        idleMain()
        assertEquals(false, pay.mViewModel.payResultLiveData.value)
        val next = shadowOf(pay).nextStartedActivity
        assertEquals(MineOrderInfoActivity::class.java.name, next.component!!.className)
        val order = runBlocking { koin.get<GoodsRepository>().getOrderDetail(next.getStringExtra("orderId")!!) }
        assertTrue(order.msg, order.isSuccess())
        assertEquals(0, order.data!!.order_info.pay_status)
        // The ordered goods left the cart.
        assertEquals(0, runBlocking { carts.cartList() }.data?.cartList?.size ?: 0)
    }
}
