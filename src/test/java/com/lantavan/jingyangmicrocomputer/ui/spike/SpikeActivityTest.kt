/*
 * Drives the flash-sale screen and the seckill purchase under Robolectric against the backend that
 * Koin provides. The first test logs in and builds SpikeActivity. It then follows each started
 * intent into the next screen: the seckill detail, its spec sheet, and the order screen. It
 * finally asks GoodsRepository what the order costs. Both tests wait for asynchronous answers
 * before asserting. Every assertion that depends on the current round is chosen from the round
 * status the screen received.
 */
package com.lantavan.jingyangmicrocomputer.ui.spike

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MiaoShaMallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.pay.PayOrderActivity
import com.lantavan.jingyangmicrocomputer.timesSet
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
import java.math.BigDecimal

/** The flash-sale list with its round's countdown, a seckill goods at its seckill price, bought now. */
@RunWith(RobolectricTestRunner::class)
class SpikeActivityTest {

    /**
     * Clears the global Koin context after each test, so the next test's application can start
     * Koin again without an already-started error.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theFlashSaleListsItsGoodsAndOpensOneAtItsSeckillPrice() {
        logInByCode("13913000014")
        val spike = Robolectric.buildActivity(SpikeActivity::class.java).setup().visible().get()
        // The list is filled by a backend answer on another thread, so the test polls for it
        // instead of asserting right after setup.
        waitFor("the flash sale") { spike.mDatas.isNotEmpty() }
        // The round is running only when the status string is exactly "true"; the label, the buy
        // button and the final price all follow this flag, so the test passes whether or not a
        // round is on.
        val running = spike.mViewModel.miaoShaData.value!!.sub.status == "true"
        assertEquals(if (running) "距离本场结束还剩" else "距离活动开始",
            spike.findViewById<TextView>(R.id.tv_miaosha_label).text.toString())
        assertEquals(listOf("维生素C咀嚼片", "电子血压计", "健胃消食片", "颈椎按摩仪"), spike.mDatas.map { it.goods_name })
        val time = spike.findViewById<View>(R.id.timeview)
        // Only the width of each countdown field is checked, because its digits keep changing
        // while the test runs.
        assertEquals(listOf(2, 2, 2), listOf(R.id.tv_hours, R.id.tv_minute, R.id.tv_second).map { time.findViewById<TextView>(it).text.length })
        // The activity was made visible so the RecyclerView lays out its first row; without that
        // this returns null and the !! throws.
        val row = spike.findViewById<RecyclerView>(R.id.ll_main).findViewHolderForAdapterPosition(0)!!.itemView
        // The list row shows the original price, which the detail screen later shows as "39.90"
        // next to the seckill price.
        assertEquals("39.9", row.findViewById<TextView>(R.id.tv_original_price).text.toString())
        val buy = row.findViewById<Button>(R.id.bt_buy)
        assertEquals(if (running) "抢" else "未开始", buy.text.toString())
        assertEquals(running, buy.isEnabled)

        buy.performClick()
        // The click first fetches the seckill goods and only then starts the detail screen, so the
        // started intent is read after that answer has arrived.
        waitFor("the seckill goods") { spike.mViewModel.seckillDetaill.value != null }
        val next = shadowOf(spike).nextStartedActivity
        assertEquals(MiaoShaMallInfoActivity::class.java.name, next.component!!.className)
        // The detail screen is built from the very intent the list started, so it receives the
        // goods the row passed on.
        val detail = Robolectric.buildActivity(MiaoShaMallInfoActivity::class.java, next).setup().get()
        waitFor("the goods and its specs") { detail.mViewModel.allModels.value?.isNotEmpty() == true }
        val price = detail.findViewById<View>(R.id.tv_mall_price)
        // The price is split between two text views, the whole part and the decimal part; joined
        // they must read "19.90".
        assertEquals("19.90", price.findViewById<TextView>(R.id.tv_value).text.toString() +
            price.findViewById<TextView>(R.id.tv_point_value).text)
        assertEquals("39.90", detail.findViewById<TextView>(R.id.tv_market_price).text.toString())
        assertEquals("19.90", detail.mViewModel.allModels.value!![0].price)

        // Bought now (prom_type "0", as for any goods): a running round's order costs the seckill price.
        detail.findViewById<View>(R.id.btBuy).performClick()
        // Runs pending main-thread work so the spec sheet's fragment is committed before it is
        // looked up.
        idleMain()
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<ShopInfoModelDialogFragment>().first()
        sheet.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        // The detail screen finishes when it opens the order screen, so isFinishing shows that the
        // order request returned.
        waitFor("the order screen") { detail.isFinishing }
        assertEquals(PayOrderActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        // The goods cost is total_fee minus shipping_price, computed with BigDecimal so there is
        // no float rounding. For example, "29.90" minus "10.00" gives "19.90".
        val total = runBlocking { GlobalContext.get().get<GoodsRepository>().getTotalPrice("1", "", "1") }.data!!
        assertEquals(if (running) "19.90" else "39.90", BigDecimal(total.total_fee).subtract(BigDecimal(total.shipping_price)).toPlainString())
    }

    @Test
    fun pullingUpLoadsTheNextPageNotTheFirstAgain() {
        // No login here: the list loads for a visitor as well.
        val spike = Robolectric.buildActivity(SpikeActivity::class.java).setup().visible().get()
        waitFor("the flash sale") { spike.mDatas.isNotEmpty() }
        spike.mViewModel.onLoad()
        // Waits until miaoShaData has been set twice: once by the first load and once by onLoad's
        // page.
        waitFor("the next page") { timesSet(spike.mViewModel.miaoShaData) == 2 }
        // The same four goods, each once: the loaded page was not the first page appended again.
        assertEquals(listOf("维生素C咀嚼片", "电子血压计", "健胃消食片", "颈椎按摩仪"), spike.mDatas.map { it.goods_name })
    }
}
