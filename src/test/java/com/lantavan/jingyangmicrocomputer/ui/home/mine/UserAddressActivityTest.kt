/*
 * Tests the address list screen UserAddressActivity in three uses: as a plain list, as a picker
 * started by goSelecte, and as the change screen that an unpaid order's detail opens. Addresses
 * are added with add before the screen is built, and server reads them back from
 * AddressReponsitory to check what the server keeps. On the change screen a header row comes
 * first, so a row's position there is one more than its mData index. changeScreen reaches that
 * screen through MineOrderInfoActivity and waits for two addresses.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.addAddress
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.order.unpaidOrder
import com.lantavan.jingyangmicrocomputer.waitFor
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

/** The address list sets the default and deletes; a row is chosen at checkout; an unpaid order's address is changed. */
@RunWith(RobolectricTestRunner::class)
class UserAddressActivityTest {

    /**
     * JUnit 4 makes a new instance for each test, so start() is called before every test body.
     */
    init {
        BackendStandIn.start()
    }

    /**
     * A getter, so the repository is looked up in the global context that is current at each use.
     */
    private val addresses get() = GlobalContext.get().get<AddressReponsitory>()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theListSetsTheDefaultAndDeletesAfterTheQuestion() {
        logInByCode("13914000013")
        // Two addresses for the logged-in account, 张三 added first; the default check below shows
        // that row 1 holds 李四.
        add("13914000013", "张三")
        add("13914000013", "李四")
        val screen = Robolectric.buildActivity(UserAddressActivity::class.java).setup().get()
        waitFor("the addresses") { screen.mData.size == 2 }
        row(screen, 1).findViewById<View>(R.id.cb_item).performClick()
        waitFor("the new default") { server().first { it.is_default == 1 }.consignee == "李四" }

        // tv_right is clicked before a row's tv_del is used.
        screen.findViewById<View>(R.id.tv_right).performClick()
        row(screen, 0).findViewById<View>(R.id.tv_del).performClick()
        // idleMain runs before ShadowDialog looks up the confirm dialog.
        idleMain()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the delete") { server().size == 1 }
        // The screen's own list ends with only 李四, so row 0 held 张三.
        assertEquals(listOf("李四"), screen.mData.map { it.consignee })
    }

    @Test
    fun aRowIsChosenAtCheckout() {
        logInByCode("13914000014")
        add("13914000014", "王五")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UserAddressActivity.goSelecte(host)
        // The screen is built from the intent goSelecte started, so it runs with whatever
        // goSelecte put in that intent.
        val screen = Robolectric.buildActivity(UserAddressActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor("the addresses") { screen.mData.size == 1 }
        row(screen, 0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The row's tap sets RESULT_OK with the server's address_id as an Int extra; -1 is only
        // what getIntExtra returns when the extra is missing.
        assertEquals(server()[0].address_id, shadowOf(screen).resultIntent.getIntExtra(UserAddressActivity.RESULT_KEY_ADDRESS_ID, -1))
    }

    @Test
    fun anUnpaidOrdersAddressIsChangedFromItsDetail() {
        val orderId = unpaidOrder("13914000015")
        // With the address added here the change screen lists two, which is what changeScreen
        // waits for.
        add("13914000015", "赵六")
        val screen = changeScreen(orderId)
        // Position 2 is the second address, one past the header row.
        row(screen, 2).findViewById<View>(R.id.cl_adress).performClick()
        screen.findViewById<View>(R.id.ll_add_address).performClick()
        // The test waits for changeAddressResult to turn true before it looks up the dialog.
        waitFor("the change") { screen.mViewModel.changeAddressResult.value == true }
        // bt_submit on the latest dialog is pressed, and RESULT_OK must be set once it is.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_submit).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val order = runBlocking { GlobalContext.get().get<GoodsRepository>().getOrderDetail(orderId) }.data!!.order_info
        // The order detail on the server now names 赵六 as consignee.
        assertEquals("赵六", order.consignee)
    }

    @Test
    fun theChangeScreensDefaultBoxSetsItsOwnRow() {
        val orderId = unpaidOrder("13914000016")
        add("13914000016", "孙七")
        val screen = changeScreen(orderId)
        // target is the mData index of the first address that is not the default, and its row is
        // target + 1 because of the header. For a list [default, other], target is 1 and the click
        // goes to row 2.
        val target = screen.mData.indexOfFirst { it.is_default == 0 }
        row(screen, target + 1).findViewById<View>(R.id.cb_item).performClick()
        // Passes once the server's default is the address at target.
        waitFor("the new default") { server().first { it.is_default == 1 }.consignee == screen.mData[target].consignee }
    }

    /** The address screen that the unpaid order's detail opens to change its address, with its two addresses shown. */
    private fun changeScreen(orderId: String): UserAddressActivity {
        // The order detail is opened with the orderId extra and must have infoRs set before
        // tv_order_change is tapped.
        val detail = Robolectric.buildActivity(MineOrderInfoActivity::class.java, Intent().putExtra("orderId", orderId)).setup().get()
        waitFor("the order") { detail.mViewModel.infoRs.value != null }
        detail.findViewById<View>(R.id.tv_order_change).performClick()
        val screen = Robolectric.buildActivity(UserAddressActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor("the addresses") { screen.mData.size == 2 }
        return screen
    }

    /**
     * Adds an address for phone under name; the third argument is always "0" in this class.
     */
    private fun add(phone: String, name: String) = addAddress(phone, name, "0")

    /**
     * Reads the logged-in account's addresses from the server under runBlocking and fails if data
     * is null.
     */
    private fun server() = runBlocking { addresses.getAddress() }.data!!

    /** A row of the list (position counts the change screen's header). */
    private fun row(screen: UserAddressActivity, position: Int): View {
        // Looks the row up in rvMain through the shared row helper.
        return row(screen.findViewById<RecyclerView>(R.id.rvMain), position)
    }
}
