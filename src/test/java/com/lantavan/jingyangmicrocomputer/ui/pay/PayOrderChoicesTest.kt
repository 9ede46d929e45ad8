/*
 * Buys goods 1 now from its detail screen, goes through to the order screen and checks two
 * outcomes. With no saved address, the order screen opens the address editor. When that editor
 * returns cancelled, the screen shows a toast asking for an address first. With an address, a
 * courier picked from the bottom sheet and the month plan ticked in the pay dialog both end up in
 * the order that the repository reads back. orderScreen holds the shared path, and each test logs
 * in with a different phone number.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.addAddress
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressEditActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Another courier and a membership plan chosen on the order screen go into the order; no address is told. */
@RunWith(RobolectricTestRunner::class)
class PayOrderChoicesTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Read through a getter, so Koin's global context is looked up at each use rather than when
     * the test object is built; tearDown stops Koin after every test.
     */
    private val koin get() = GlobalContext.get()

    /** Logs in (with an address if given), buys goods 1 now and opens the order screen. */
    private fun orderScreen(phone: String, address: Boolean): PayOrderActivity {
        logInByCode(phone)
        // The address is added after login, so it belongs to the logged-in user; without it the
        // order screen starts the address editor instead.
        if (address) addAddress(phone, "王芳")
        val detail = Robolectric.buildActivity(MallInfoActivity::class.java, Intent().putExtra("JUMP_KEY_ORDER_ID", "1")).setup().get()
        // The buy button is pressed only after the goods' spec list has loaded, because submitting
        // the spec sheet is what leads on to the order screen.
        waitFor("the goods specs") { detail.mViewModel.allModels.value?.isNotEmpty() == true }
        detail.findViewById<View>(R.id.btBuy).performClick()
        idleMain()
        detail.supportFragmentManager.fragments.filterIsInstance<ShopInfoModelDialogFragment>().first()
            .dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        // The detail screen finishing shows that it has started the order screen; that started
        // intent is then used to build PayOrderActivity with the chosen goods.
        waitFor("the order screen") { detail.isFinishing }
        return Robolectric.buildActivity(PayOrderActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    }

    @Test
    fun leavingTheNewAddressScreenWithoutAnAddressIsTold() {
        val pay = orderScreen("13913000017", false)
        val add = waitForStarted(pay, UserAddressEditActivity::class.java)
        // Handing back the editor's RESULT_CANCELED with no data makes the order screen report the
        // missing address as a toast.
        shadowOf(pay).receiveResult(add, Activity.RESULT_CANCELED, null)
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theChosenCourierAndPlanGoIntoTheOrder() {
        val pay = orderScreen("13913000016", true)
        // Waits for all four of the order screen's loads, so the clicks below act on a fully
        // filled screen.
        waitFor("the order's address, courier, coupons and plans") {
            pay.mViewModel.defaultAddress.value != null && pay.mViewModel.expreeDefaultItem.value != null &&
                pay.mViewModel.userCoupons.value != null && pay.mViewModel.privilegeRs.value != null
        }

        pay.findViewById<View>(R.id.tv_express).performClick()
        idleMain()
        val couriers = pay.supportFragmentManager.fragments.filterIsInstance<SelectBottomFragmentDialog>().first().dialog!!
        // Position 1 is the second courier in the sheet's list; after submit, the courier line
        // shows that courier's name.
        couriers.findViewById<RecyclerView>(R.id.rv_dialog).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        couriers.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        assertEquals("中通快递", pay.findViewById<TextView>(R.id.tv_express).text.toString())

        pay.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        val payDialog = ShadowDialog.getLatestDialog()
        // Ticking the month plan adds its price to the order total that is checked below.
        payDialog.findViewById<CheckBox>(R.id.cb_month).performClick()
        payDialog.findViewById<View>(R.id.sure_pay).performClick()
        waitFor("the order") { pay.mViewModel.mAddOrderRes.value != null }
        // The order is read back by the id the order screen received, so the asserted courier and
        // amount are what was stored, not what the screen shows.
        val order = runBlocking {
            koin.get<GoodsRepository>().getOrderDetail(pay.mViewModel.mAddOrderRes.value!!.order_id)
        }.data!!.order_info
        assertEquals("中通快递", order.shipping_name)
        // goods at the member price 17.90 + courier 8.00 + the month plan 19.90
        assertEquals("45.80", order.order_amount)
    }
}
