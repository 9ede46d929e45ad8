/*
 * Exercises the my-orders screen under Robolectric. Each test logs a user in, opens
 * `MineOrderActivity` on the tab given by `typeIndex`, and acts on the rows of that tab's
 * `MineOrderFragment`. Afterwards it reads the order back through `GoodsRepository` to see what
 * the server kept. `tab` finds the fragment whose `mOrderType` matches and waits for its rows, and
 * `row` hands that fragment's order list to the shared row helper. `unpaidOrder`, also used by
 * other tests in this package, creates a fresh unpaid order for a given phone.
 * `BackendStandIn.start()` runs in the constructor, which JUnit calls for every test, and Koin is
 * stopped after each test.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.addAddress
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInAsSeededUser
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.pay.PayChooseDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.pay.PayInfoDialog
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** My orders' tabs; a row's buttons pay a pending order again, cancel it with a reason, delete a cancelled one. */
@RunWith(RobolectricTestRunner::class)
class MineOrderActivityTest {

    init {
        BackendStandIn.start()
    }

    /**
     * A getter rather than a stored value: Koin is stopped after each test, so the repository must
     * come from the context that is running now.
     */
    private val goods get() = GlobalContext.get().get<GoodsRepository>()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theFirstTabListsMyOrders() {
        logInAsSeededUser()

        val activity = Robolectric.buildActivity(MineOrderActivity::class.java, Intent().putExtra("typeIndex", 0)).setup().get()
        // Collects the order numbers from every `MineOrderFragment`, whatever its tab; fragments
        // without data yet contribute nothing.
        fun shown() = activity.supportFragmentManager.fragments.filterIsInstance<MineOrderFragment>()
            .mapNotNull { it.mViewModel.mDatas.value }.flatten().map { it.order_sn }
        // A hand-written 10-second poll: each pass runs main-looper work, then sleeps 50 ms so
        // background loads can post their results. If time runs out, the assertion below fails
        // with the shown list as its message.
        val end = System.currentTimeMillis() + 10_000
        while (shown().isEmpty() && System.currentTimeMillis() < end) {
            idleMain()
            Thread.sleep(50)
        }
        // `containsAll` lets the tab hold other orders besides these two.
        assertTrue(shown().toString(), shown().containsAll(listOf("202612151420089012", "202612101015301234")))
    }

    @Test
    fun aPendingOrderPaidAgainByAlipayStaysUnpaid() {
        // A fresh phone per test keeps other tests' orders out of this tab, so row 0 is the order
        // just created.
        val id = unpaidOrder("13914000011")
        val tab = tab(AppConstant.OrderType.PAY)
        row(tab, 0).findViewById<View>(R.id.bt_pay).performClick()
        idleMain()
        // The pay sheet is looked up on the tab's `parentFragmentManager`, where the row's click
        // shows it.
        val sheet = tab.parentFragmentManager.fragments.filterIsInstance<PayInfoDialog>().first().dialog!!
        sheet.findViewById<View>(R.id.ll_pay_type).performClick()
        idleMain()
        val chooser = tab.parentFragmentManager.fragments.filterIsInstance<PayChooseDialogFragment>().first().dialog!!
        // Choosing Alipay and submitting closes the chooser and returns to the pay sheet, which
        // then submits with that pay type.
        chooser.findViewById<View>(R.id.ll_zhifubao).performClick()
        chooser.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        sheet.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the payment's answer") { ShadowToast.getTextOfLatestToast() == "支付失败,请您稍后重试" }
        // The order was created with `wxpay` and now carries `alipay`, so the chosen pay type was
        // stored even though the payment failed; `pay_status` 0 leaves it unpaid.
        val order = runBlocking { goods.getOrderDetail(id) }.data!!.order_info
        assertEquals("alipay", order.pay_code)
        assertEquals(0, order.pay_status)
    }

    @Test
    fun aPendingOrderIsCancelledWithAReason() {
        val id = unpaidOrder("13914000012")
        val tab = tab(AppConstant.OrderType.PAY)
        row(tab, 0).findViewById<View>(R.id.bt_cancle).performClick()
        idleMain()
        val reasons = ShadowDialog.getLatestDialog()
        assertEquals("取消订单", reasons.findViewById<TextView>(R.id.tv_title).text.toString())
        reasons.findViewById<View>(R.id.bt_submit).performClick()
        // The success screen is started only after the view model reports the cancel, so the wait
        // must come before reading the started intent.
        waitFor("the cancel") { tab.mViewModel.orderCancelResult.value == true }
        val next = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(OrderCancelSuccessActivity::class.java.name, next.component!!.className)
        // After the cancel, the server reports `order_status` 2 for this order.
        assertEquals(2, runBlocking { goods.getOrderDetail(id) }.data!!.order_info.order_status)
        // The success screen is built from the captured intent; its go-to-orders button must lead
        // back to my orders.
        val done = Robolectric.buildActivity(OrderCancelSuccessActivity::class.java, next).setup().get()
        done.findViewById<View>(R.id.tv_go_order).performClick()
        assertEquals(MineOrderActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCancelledOrderIsDeletedOnlyAfterTheQuestion() {
        logInByCode("13914000090")
        val tab = tab(AppConstant.OrderType.CANCEl)
        // The row is found by order id rather than by position, since this user's cancelled tab
        // may list other orders first.
        val row = row(tab, tab.mDatas.indexOfFirst { it.order_id == 1404 })
        row.findViewById<View>(R.id.bt_delete_order).performClick()
        idleMain()
        val question = ShadowDialog.getLatestDialog()
        assertEquals("确认删除订单?", question.findViewById<TextView>(R.id.tv_title).text.toString())
        question.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the delete") { tab.mViewModel.successText.value == "订单删除成功" }
        // The server's order list no longer holds order 1404.
        assertFalse(runBlocking { goods.getOrder("") }.data!!.any { it.order_id == 1404 })
    }

    @Test
    fun aRebuiltScreenKeepsEachTabsOrderType() {
        logInAsSeededUser()
        // `recreate()` destroys and rebuilds the activity as a configuration change does, so the
        // tab fragments come back from saved state. Their view models must still carry the PAY
        // type.
        val activity = Robolectric.buildActivity(MineOrderActivity::class.java,
            Intent().putExtra("typeIndex", AppConstant.OrderType.PAY.type)).setup().recreate().get()
        val types = activity.supportFragmentManager.fragments.filterIsInstance<MineOrderFragment>().map { it.mViewModel.mOrderType }
        assertTrue(types.toString(), AppConstant.OrderType.PAY in types)
    }

    /** The pay sheet, its pay-type chooser and the cancel reasons close when the screen is rebuilt, and the screen stays. */
    @Test
    fun openSheetsCloseWhenTheScreenIsRebuilt() {
        // A new unpaid order guarantees the pay tab has a row to click.
        unpaidOrder("13914000017")
        val screen = Robolectric.buildActivity(MineOrderActivity::class.java,
            Intent().putExtra("typeIndex", AppConstant.OrderType.PAY.type)).setup()
        val tab = screen.get().supportFragmentManager.fragments.filterIsInstance<MineOrderFragment>().first { it.mOrderType == AppConstant.OrderType.PAY }
        waitFor("the orders") { tab.mDatas.isNotEmpty() }
        row(tab, 0).findViewById<View>(R.id.bt_pay).performClick()
        idleMain()
        // Opens the pay-type chooser on top of the pay sheet, then the cancel reasons on top of
        // both.
        tab.parentFragmentManager.fragments.filterIsInstance<PayInfoDialog>().first().dialog!!.findViewById<View>(R.id.ll_pay_type).performClick()
        row(tab, 0).findViewById<View>(R.id.bt_cancle).performClick()
        idleMain()
        fun sheets() = screen.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        // Three dialogs: the pay sheet, its chooser and the cancel reasons, all on the activity's
        // fragment manager.
        assertEquals(3, sheets().size)
        screen.recreate()
        idleMain()
        // After the rebuild, none of the three dialog fragments is restored.
        assertEquals(emptyList<DialogFragment>(), sheets())
    }

    /** My orders opened on the tab, with its rows loaded. */
    private fun tab(type: AppConstant.OrderType): MineOrderFragment {
        // `typeIndex` carries the tab's type value; the matching fragment is then picked by
        // `mOrderType`, not by its position among the fragments.
        val activity = Robolectric.buildActivity(MineOrderActivity::class.java, Intent().putExtra("typeIndex", type.type)).setup().get()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<MineOrderFragment>().first { it.mOrderType == type }
        waitFor("the orders") { tab.mDatas.isNotEmpty() }
        return tab
    }

    private fun row(tab: MineOrderFragment, position: Int): View {
        return row(tab.requireView().findViewById<RecyclerView>(R.id.rv_main_order), position)
    }
}

/** Logs the phone in and orders goods 1 now, to pay by WeChat, as the goods page and the order screen do. */
internal fun unpaidOrder(phone: String): String {
    // The login must come first, because the address, the buy and the order below all belong to
    // this phone's user.
    logInByCode(phone)
    val goods = GlobalContext.get().get<GoodsRepository>()
    val addresses = GlobalContext.get().get<AddressReponsitory>()
    addAddress(phone)
    // `addOrder` needs an address id, so one is added and the first address in the list is used.
    val address = runBlocking { addresses.getAddress() }.data!![0].address_id.toString()
    // `buyGoods` must succeed before `addOrder`; if it fails, its message becomes the assertion's
    // text.
    val bought = runBlocking { goods.buyGoods("1", "1", "1", "0") }
    assertTrue(bought.msg, bought.isSuccess())
    // The order is created to pay by `wxpay`, which lets the Alipay test see the pay code change.
    return runBlocking { goods.addOrder("1", "wxpay", address, "", "", "1", 0, 0) }.data!!.result.order_id
}
