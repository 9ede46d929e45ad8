/*
 * Walks a user through the points mall: the mall home's score, tasks and goods, then sorting the
 * goods list and redeeming goods 1 through the pay screen. It also covers reminding the seller
 * about an exchange order, rebuilding the history screen, confirming receipt of a sent exchange
 * and tracking its parcel. userWithPoints gives a fresh user 55 points by inviting a friend and
 * running the task log. redeemedGoods builds on it by adding an address and paying for an exchange
 * of goods 1 directly through ScoreReponsitory. Screens are built with Robolectric and checked
 * once their view models' LiveData values arrive, and Koin is stopped after every test.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.addAddress
import com.lantavan.jingyangmicrocomputer.common.bottomDialog.ConfirmExpressBottomDialog
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInAsSeededUser
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressEditActivity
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

/** The points mall, its goods, redeeming one, the exchange history, an exchange order and its parcel. */
@RunWith(RobolectricTestRunner::class)
class ScoreShopTest {

    init {
        BackendStandIn.start()
    }

    private val koin get() = GlobalContext.get()
    /**
     * Both lookups are getters, so the repository comes from the current Koin context at each use.
     */
    private val scores get() = koin.get<ScoreReponsitory>()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theMallHomeShowsThePointsTasksAndGoods() {
        userWithPoints("13916000001", "13916000002")
        val home = Robolectric.buildActivity(ScoreShopIndexActivity::class.java).setup().get()
        val vm = home.mViewModel
        waitFor { vm.userInfoResult.value != null && vm.taskListResult.value != null && vm.goodListResult.value != null }
        // The score shown is the 55 points that userWithPoints checked before the screen was
        // built.
        assertEquals("55", home.findViewById<TextView>(R.id.tv_score).text.toString())
        val tasks = home.findViewById<RecyclerView>(R.id.rv_task).adapter as ScoreShopTaskAdapter
        // Collapsed, the task list shows three tasks; only the inquiry task is unfinished, because
        // the invite and the login were done during setup.
        assertEquals(listOf("inquiry", "invite", "login"), tasks.data.map { it.key })
        assertEquals(listOf(false, true, true), tasks.data.map { it.isFinish })
        home.findViewById<View>(R.id.tv_query_all).performClick()
        // Expanding shows all six tasks and changes the button's label to the collapse text.
        assertEquals(6, tasks.data.size)
        assertEquals("收起任务", home.findViewById<TextView>(R.id.tv_query_all).text.toString())
        val goods = (home.findViewById<RecyclerView>(R.id.rv_shop).adapter as ScoreShopGoodAdapter).data
        // isMatch marks the goods that 55 points can cover: the 50-point item matches and the
        // 800-point one does not.
        assertTrue(goods.first { it.integral == 50 }.isMatch)
        assertFalse(goods.first { it.integral == 800 }.isMatch)
        // The unfinished inquiry task leads home.
        tasks.getOnItemChildClickListener()!!.onItemChildClick(tasks, View(home), 0)
        // Clicking row 0, the unfinished inquiry task, starts the home screen.
        assertEquals(HomePageActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theGoodsListSortsBySalesAndByPoints() {
        logInByCode("13916000003")
        val list = Robolectric.buildActivity(ScoreShopListActivity::class.java).setup().get()
        // This is null until the list has loaded, and after that it holds the ids in the order
        // shown.
        fun ids() = list.mViewModel.listResult.value?.map { it.id }
        waitFor { ids() != null }
        // Ascending: the least sold first, then the cheapest first.
        list.findViewById<View>(R.id.filter_sell_num).performClick()
        // Sorted by sales ascending, the ids come out reversed from 6 down to 1; sorted by points
        // ascending they run from 1 to 6, so goods 1 is the cheapest.
        waitFor { ids() == listOf(6, 5, 4, 3, 2, 1) }
        list.findViewById<View>(R.id.filter_score).performClick()
        waitFor { ids() == listOf(1, 2, 3, 4, 5, 6) }
        assertFalse(list.mViewModel.listResult.value!!.first().isMatch)
        val grid = list.findViewById<RecyclerView>(R.id.rv_main).adapter as ScoreShopGoodAdapter
        // A click on the item image at position 2 opens the detail of the third item in points
        // order, which is id 3.
        grid.getOnItemChildClickListener()!!.onItemChildClick(grid, View(list).apply { id = R.id.iv_item }, 2)
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(ScoreShopInfoActivity::class.java.name, detail.component!!.className)
        assertEquals("3", detail.getStringExtra("paramGoodsId"))
    }

    @Test
    fun theGoodsDetailRedeemsItsPointsForTheGood() {
        userWithPoints("13916000004", "13916000005")
        val info = Robolectric.buildActivity(ScoreShopInfoActivity::class.java, Intent().putExtra("paramGoodsId", "1")).setup().get()
        // Both the goods and the user's score must load before the button label and the score line
        // are set.
        waitFor { info.mViewModel.goodInfoResult.value != null && info.mViewModel.userScoreResult.value != null }
        assertEquals("我的积分：55", info.findViewById<TextView>(R.id.tv_score).text.toString())
        assertEquals("立即兑换", info.findViewById<TextView>(R.id.bt_submit).text.toString())
        info.findViewById<View>(R.id.bt_submit).performClick()
        val toPay = shadowOf(info).nextStartedActivity

        // No address yet: the pay screen asks for one and takes it when it is saved.
        val pay = Robolectric.buildActivity(ScorePayActivity::class.java, toPay).setup().get()
        waitFor { pay.mViewModel.allAddress.value != null }
        // With no address, the pay screen starts the address editor for a result. The address is
        // added on the server before RESULT_OK is handed back, so the reload finds it.
        val edit = shadowOf(pay).nextStartedActivityForResult
        assertEquals(UserAddressEditActivity::class.java.name, edit.intent.component!!.className)
        addAddress("13916000004")
        shadowOf(pay).receiveResult(edit.intent, android.app.Activity.RESULT_OK, Intent())
        waitFor { pay.mViewModel.defaultAddress.value != null }
        pay.findViewById<View>(R.id.bt_submit).performClick()
        // A payResult of true after submit means the exchange went through and the result screen
        // was started.
        waitFor { pay.mViewModel.payResult.value == true }
        assertEquals(ScorePayResultActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        // Worked example: 55 points minus the 50 that goods 1 costs leaves 5.
        assertEquals(5, runBlocking { koin.get<UserRepository>().getUserInfoNum() }.data!!.total_score)

        // Now short of points: the server's refusal is shown.
        pay.findViewById<View>(R.id.bt_submit).performClick()
        // A second exchange needs 50 points but only 5 are left, so the refusal reaches
        // errorAlert.
        waitFor { pay.mViewModel.errorAlert.value != null }
        assertEquals("积分不足", pay.mViewModel.errorAlert.value)
    }

    @Test
    fun theHistoryRemindsTheSellerOfAnUnsentExchange() {
        redeemedGoods("13916000006", "13916000007")
        val history = Robolectric.buildActivity(ScoreShopHistoryActivity::class.java,
            Intent().putExtra(ScoreShopHistoryActivity.PARAM_TYPE, AppConstant.ScoreOrderType.Send)).setup().get()
        var page: ScoreShopHistoryFragment? = null
        // The history's tabs are fragments. The one whose order type is Send is found once its
        // rows have loaded, and it is kept in page for the clicks below.
        waitFor {
            page = history.supportFragmentManager.fragments.filterIsInstance<ScoreShopHistoryFragment>()
                .firstOrNull { it.mOrderType == AppConstant.ScoreOrderType.Send }
            page?.mDatas?.isNotEmpty() == true
        }
        // The single unsent exchange is the goods 1 order made in redeemedGoods.
        val order = page!!.mDatas.single()
        assertEquals("医用外科口罩 10只", order.exchange.goods_name)
        val remind = View(history).apply { id = R.id.bt_send }
        // A view given the id bt_send is passed in, so the listener takes the remind branch for
        // row 0.
        page!!.mAdapter.getOnItemChildClickListener()!!.onItemChildClick(page!!.mAdapter, remind, 0)
        waitFor { page!!.mViewModel.errorToast.value != null }
        assertEquals("提醒发货成功", page!!.mViewModel.errorToast.value)
        page!!.mAdapter.getOnItemChildClickListener()!!.onItemChildClick(page!!.mAdapter, remind, 0)
        // A second reminder for the same order gets the already-reminded message; the wait ends
        // when the toast changes from the first one.
        waitFor { page!!.mViewModel.errorToast.value != "提醒发货成功" }
        assertEquals("您已提醒过发货，请耐心等待", page!!.mViewModel.errorToast.value)

        // Its detail offers the reminder alone.
        page!!.mAdapter.getOnItemClickListener()!!.onItemClick(page!!.mAdapter, View(history), 0)
        // A row click starts the exchange detail, which is built from the intent the history
        // started.
        val detail = Robolectric.buildActivity(ScoreHistoryInfoActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
        waitFor { detail.mViewModel.orderInfoResult.value != null }
        // Of the send, confirm and remind buttons, only the remind button is shown for an unsent
        // order.
        assertEquals(listOf(false, false, true), listOf(R.id.tv_order_send, R.id.tv_order_confirm, R.id.tv_order_reminder).map { detail.findViewById<View>(it).isShown })
    }

    @Test
    fun aRebuiltHistoryKeepsEachTabsOrderType() {
        logInByCode("13916000030")
        val history = Robolectric.buildActivity(ScoreShopHistoryActivity::class.java,
            Intent().putExtra(ScoreShopHistoryActivity.PARAM_TYPE, AppConstant.ScoreOrderType.Send)).setup().recreate().get()
        // After recreate(), the fragments are the ones the fragment manager restored, and at least
        // one must still carry the Send order type in its view model.
        val types = history.supportFragmentManager.fragments.filterIsInstance<ScoreShopHistoryFragment>().map { it.mViewModel.ordertype }
        assertTrue(types.toString(), AppConstant.ScoreOrderType.Send in types)
    }

    @Test
    fun theExchangeDetailOfASentOrderShowsItsParcelAndConfirmsReceipt() {
        logInAsSeededUser()
        // Order 2 is taken from the seeded user's list of orders waiting for receipt, and its
        // exchange is handed to the detail together with the id.
        val row = runBlocking { scores.getScoreOrderList(AppConstant.ScoreOrderType.Wait) }.data!!.first { it.id == 2 }
        val detail = Robolectric.buildActivity(ScoreHistoryInfoActivity::class.java,
            Intent().putExtra(ScoreHistoryInfoActivity.PARAM_ORDER_ID, "2").putExtra("paramExchange", row.exchange)).setup().get()
        // A value in shippingResult means the parcel track has loaded.
        waitFor { detail.mViewModel.shippingResult.value != null }
        assertEquals("等待收货", detail.findViewById<TextView>(R.id.tv_top_main).text.toString())
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0001", detail.findViewById<TextView>(R.id.tv_tel).text.toString())
        // The top parcel line is the first entry of the loaded track.
        assertEquals(detail.mViewModel.shippingResult.value!!.data!![0].context, detail.findViewById<TextView>(R.id.tv_post_top).text.toString())
        detail.findViewById<View>(R.id.tv_top_button).performClick()
        idleMain()
        detail.supportFragmentManager.fragments.filterIsInstance<ConfirmExpressBottomDialog>().single()
            .dialog!!.findViewById<View>(R.id.bt_confirm).performClick()
        // Confirming receipt in the bottom dialog reloads the order; shipping_status 2 is the
        // state the screen then shows as done.
        waitFor { detail.mViewModel.orderInfoResult.value?.shipping_status == 2 }
        assertEquals("宝贝签收成功", detail.mViewModel.errorToast.value)
        assertEquals("完成", detail.findViewById<TextView>(R.id.tv_top_main).text.toString())
        // A finished order hides all three buttons, although the first one's label has changed to
        // the logistics text.
        assertEquals(listOf(false, false, false), listOf(R.id.tv_order_send, R.id.tv_order_confirm, R.id.tv_order_reminder).map { detail.findViewById<View>(it).isShown })
        assertEquals("查看物流", detail.findViewById<TextView>(R.id.tv_order_send).text.toString())
    }

    @Test
    fun theParcelTrackShowsTheCourierAndItsLines() {
        logInAsSeededUser()
        // Order 3's parcel is queried with the goods name and address given in the bean; the
        // express line then shows the tracking number, and the track has more than one line.
        val bean = ScoreShippingInfoActivity.QueryBean("3", "", "医用外科口罩 10只", "文三路100号", null)
        val track = Robolectric.buildActivity(ScoreShippingInfoActivity::class.java,
            Intent().putExtra(ScoreShippingInfoActivity.JUMP_KEY_SHIPPING, bean)).setup().get()
        waitFor { track.mViewModel.shippingResult.value != null }
        assertTrue(track.findViewById<TextView>(R.id.tv_express_name).text.contains("SF1400077788899"))
        assertTrue((track.findViewById<RecyclerView>(R.id.rv_shipping).adapter!!.itemCount) > 1)
    }

    /** A new user who invited a friend: 50 points for the invite and 5 for logging in today. */
    private fun userWithPoints(phone: String, friend: String) {
        val users = koin.get<UserRepository>()
        // The code is saved before the friend's first login so that login carries it, and it is
        // overwritten before the user logs back in.
        logInByCode(phone)
        users.saveUserPromoCode(runBlocking { users.getUserExtentCode() }.data!!.promo_code)
        logInByCode(friend)
        users.saveUserPromoCode("")
        logInByCode(phone)
        // queryTaskLog is run for the logged-in user before the total is read.
        runBlocking { scores.queryTaskLog() }
        // Both theMallHomeShowsThePointsTasksAndGoods and theGoodsDetailRedeemsItsPointsForTheGood
        // depend on the 55 points asserted here.
        assertEquals(55, runBlocking { users.getUserInfoNum() }.data!!.total_score)
    }

    /**
     * Leaves the user with one exchange of goods 1 that has been paid for with the first saved
     * address and has not yet been sent.
     */
    private fun redeemedGoods(phone: String, friend: String) {
        userWithPoints(phone, friend)
        addAddress(phone)
        // The first address's id is taken, and payOrder receives it as a string.
        val address = runBlocking { koin.get<AddressReponsitory>().getAddress() }.data!![0].address_id
        // buyExchange creates the exchange order for goods 1, and payOrder then pays it with
        // points.
        val order = runBlocking { scores.buyExchange("1") }.data!!.order_id
        assertTrue(runBlocking { scores.payOrder(order, address.toString()) }.isSuccess())
        idleMain()
    }
}
