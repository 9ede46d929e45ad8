/*
 * Covers the gold and bean screens and the membership purchase against the backend, which is
 * started anew for each test instance. Most tests log in with a fresh phone number so that
 * server-side state cannot leak between them. partnerWithBeans sets PayService.paid and then runs
 * buyPartner, so that the user ends up holding beans. tearDown clears that flag and stops Koin.
 * The users getter looks the repository up in whichever Koin context the current test started.
 * Since answers arrive on other threads, each step is followed by a waitFor on the LiveData, text
 * or server value it should change.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.ViplistInfoRs
import com.lantavan.jingyangmicrocomputer.logInAsSeededUser
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.timesSet
import com.lantavan.jingyangmicrocomputer.ui.glod.GlodItemAdapter
import com.lantavan.jingyangmicrocomputer.ui.glod.GlodLogActivity
import com.lantavan.jingyangmicrocomputer.ui.task.TaskZoneActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.VipPayActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payment.standin.PayService

/**
 * The gold log, the task zone, sugar beans (balance, release, log, the first bean screen) and
 * buying a membership. The ad stand-in plays each rewarded video to its end; the first bean screen's
 * button waits for its countdown to end, so its test does what that screen's onReward does.
 */
@RunWith(RobolectricTestRunner::class)
class SugarTest {

    /**
     * JUnit creates a new instance for every test method, so this start runs before each test.
     */
    init {
        BackendStandIn.start()
    }

    /**
     * A getter rather than a stored value: each access resolves from the current Koin context,
     * which tearDown stops and the next test starts again.
     */
    private val users get() = GlobalContext.get().get<UserRepository>()

    @After
    fun tearDown() {
        // Without this reset, a test that paid would leave the flag set, and a later purchase
        // would succeed instead of staying unpaid.
        PayService.paid = false
        stopKoin()
    }

    @Test
    fun thePartnerPlanIsOrderedAsPartnerAndStaysUnpaid() {
        logInByCode("13916000010")
        val pay = buyPartner()
        // PayService.paid was never set here, so the payment result is false and the pay screen
        // stays open.
        assertEquals(false, pay.mViewModel.payResultLiveData.value)
        assertFalse(pay.isFinishing)
        // single() fails unless this fresh user has exactly one membership order, the one just
        // placed.
        val order = runBlocking { GlobalContext.get().get<GoodsRepository>().userVipOrderGetList("1", "10") }.data!!.order.single()
        assertEquals("11", order.member_price_id)
        assertEquals("999.00", order.total_amount)
        assertEquals(0, order.pay_status)
    }

    @Test
    fun aRewardedVideoReleasesTodaysBeans() {
        // This leaves a partner whose paid purchase gave 100 beans.
        partnerWithBeans("13916000011")
        val sugar = Robolectric.buildActivity(SugarActivity2::class.java).setup().get()
        waitFor { sugar.mViewModel.sugarResult.value != null }
        assertEquals("100.00", sugar.findViewById<TextView>(R.id.tv_score).text.toString())
        // Today's releasable share, checked before any video is watched.
        assertEquals("1.0", sugar.findViewById<TextView>(R.id.tv_today_num).text.toString())
        sugar.findViewById<View>(R.id.tv_go_base_task).performClick()
        // Confirming the notice starts the rewarded video; its reward makes the release request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // One video moves the balance from 100.00 to 99.67, a release of 0.33, which matches the
        // 1/3 progress checked below.
        waitFor { sugar.findViewById<TextView>(R.id.tv_score).text.toString() == "99.67" }
        assertEquals("释放成功！", ShadowToast.getTextOfLatestToast())
        assertEquals("完成1/3", sugar.findViewById<TextView>(R.id.tv_go_base_task).text.toString())
    }

    @Test
    fun aUserWithoutBeansHasNothingToRelease() {
        logInByCode("13916000012")
        val sugar = Robolectric.buildActivity(SugarActivity2::class.java).setup().get()
        waitFor { sugar.mViewModel.sugarResult.value != null }
        // This toast appears as soon as the screen loads, without any click.
        assertEquals("暂无可释放额度，赶快去赚糖豆吧！", ShadowToast.getTextOfLatestToast())
        // Calling the exchange directly shows that the server refusal reaches errorToast with the
        // same text.
        sugar.mViewModel.getSugarExchange()
        waitFor { sugar.mViewModel.errorToast.value != null }
        assertEquals("暂无可释放额度，赶快去赚糖豆吧！", sugar.mViewModel.errorToast.value)
    }

    @Test
    fun theBeanLogListsTheSeededUsersBeans() {
        // This user's beans and gold are already held by the backend, so no purchase is needed.
        logInAsSeededUser()
        val log = Robolectric.buildActivity(SugarLogActivity::class.java).setup().get()
        waitFor { log.mViewModel.sugarList.value != null }
        // Reads the adapter's data rather than the drawn rows, so rows outside the screen are
        // counted too.
        val rows = (log.findViewById<RecyclerView>(R.id.rv_main).adapter as SugarItemAdapter).data
        assertTrue(rows.any { it.description == "每日打卡奖励" && it.change_coin == "5.00" })
    }

    @Test
    fun theFirstBeanScreenReleasesTodaysBeansAtOnce() {
        partnerWithBeans("13916000013")
        val sugar = Robolectric.buildActivity(SugarActivity::class.java).setup().get()
        // Both the log and the balance must have arrived before releasing, so neither answer can
        // land after the release.
        waitFor { sugar.mViewModel.sugarList.value != null && sugar.mViewModel.sugarResult.value != null }
        assertEquals("开通健康合伙人赠送糖豆", sugar.mViewModel.sugarList.value!!.coinlogs[0].description)
        // Calls what the screen's onReward calls, instead of waiting for the button's countdown.
        sugar.mViewModel.releaseCoin()
        // Polls the server until the release is booked: 100 minus today's 1.0 gives "99.00".
        waitFor { runBlocking { users.getSugar() }.data!!.nowCoin == "99.00" }
        // Refetches both the balance and the log; the wait below needs both to show 99.
        sugar.mViewModel.onRefresh()
        waitFor { sugar.mViewModel.sugarResult.value?.nowCoin == "99.00" && sugar.mViewModel.sugarList.value?.userCoin == 99.0 }
        // The balance and the log both write tv_score ("99.00", "99.0"), whichever answers last.
        assertEquals(99.0, sugar.findViewById<TextView>(R.id.tv_score).text.toString().toDouble(), 0.0)
        // The released amount is shown as "1.00".
        assertEquals("1.00", sugar.findViewById<TextView>(R.id.tv_count_num).text.toString())
    }

    @Test
    fun theGoldLogListsTheSeededUsersGold() {
        logInAsSeededUser()
        val log = Robolectric.buildActivity(GlodLogActivity::class.java).setup().get()
        waitFor { log.mViewModel.glodList.value != null }
        val rows = (log.findViewById<RecyclerView>(R.id.rv_main).adapter as GlodItemAdapter).data
        // Order matters: the rows must be these two, in this order.
        assertEquals(listOf("健康跑活动奖励", "推广收益"), rows.map { it.description })
    }

    @Test
    fun theTaskZoneCountsWatchedAdsAndItsResetClearsThem() {
        // The count is written before the screen is built, so the screen reads 3 when it is
        // created.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("show_ad_num", Context.MODE_PRIVATE)
        prefs.edit().putInt("show_ad_", 3).commit()
        val zone = Robolectric.buildActivity(TaskZoneActivity::class.java).setup().get()
        assertEquals("完成3/5", zone.findViewById<TextView>(R.id.tv_go_base_task).text.toString())
        // A click on tv_score resets the stored count, and the label shows 0 of 5.
        zone.findViewById<View>(R.id.tv_score).performClick()
        assertEquals("已完成：0/5", zone.findViewById<TextView>(R.id.tv_ad_num).text.toString())
        // The notice, then an ad played to its end: it is counted.
        zone.findViewById<View>(R.id.tv_go_base_task).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // After the reset, one video played to its end brings the stored count to 1.
        waitFor { prefs.getInt("show_ad_", -1) == 1 }
        assertEquals("已完成：1/5", zone.findViewById<TextView>(R.id.tv_ad_num).text.toString())
    }

    @Test
    fun theVipTabBuysTheMonthsPicked() {
        logInByCode("13916000015")
        val vip = Robolectric.buildActivity(MineVipContextActivity::class.java).setup().get()
        // initView and onCreate both ask for the plans; each answer picks the first plan again.
        waitFor { timesSet(vip.mViewModel.userData) == 2 }
        vip.findViewById<View>(R.id.select_month_tree).performClick()
        vip.findViewById<View>(R.id.bt_sumbit).performClick()
        // The submit button passes the picked plan to the next screen as a parcelable extra under
        // "viplistInfoRs".
        val plan = shadowOf(vip).nextStartedActivity.getParcelableExtra<ViplistInfoRs>("viplistInfoRs")!!
        assertEquals("季度会员", plan.title)
    }

    /** Opens the membership screen, picks the partner tab and pays with Alipay through the payment stand-in. */
    private fun buyPartner(): VipPayActivity {
        val vip = Robolectric.buildActivity(MineVipContextActivity::class.java).setup().get()
        waitFor { vip.mViewModel.userData.value != null }
        // The default plan's price, the same amount the partner order is later expected to total.
        assertEquals("999.00", vip.findViewById<TextView>(R.id.tv_price).text.toString())
        vip.findViewById<View>(R.id.tv_copartner).performClick()
        vip.findViewById<View>(R.id.bt_sumbit).performClick()
        // The pay screen is built from the intent the membership screen started, so it receives
        // the chosen plan.
        val pay = Robolectric.buildActivity(VipPayActivity::class.java, shadowOf(vip).nextStartedActivity).setup().get()
        // Picks Alipay as the payment method before submitting.
        pay.findViewById<View>(R.id.ll_zhifubao).performClick()
        pay.findViewById<View>(R.id.bt_submit).performClick()
        // Waits until any payment result is posted, success or failure; callers check which one.
        waitFor { pay.mViewModel.payResultLiveData.value != null }
        return pay
    }

    /** A partner paid (by the test) for: 100 beans. */
    private fun partnerWithBeans(phone: String) {
        logInByCode(phone)
        // The flag is set before buying, so the payment succeeds, the pay screen finishes, and the
        // partner gift of beans is booked.
        PayService.paid = true
        val pay = buyPartner()
        assertTrue(ShadowToast.showedToast("订单支付成功完成！"))
        assertTrue(pay.isFinishing)
        // The log, not the balance screen's call, which fixes today's share when first asked.
        waitFor { runBlocking { users.getSugarList("1", "10") }.data!!.userCoin == 100.0 }
    }
}
