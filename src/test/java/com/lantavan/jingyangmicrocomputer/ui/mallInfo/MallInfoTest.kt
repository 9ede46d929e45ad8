/*
 * Drives the goods detail screen under Robolectric, using the repositories that Koin provides.
 * `open` builds the activity for a goods id and blocks until its view model has loaded specs,
 * comments, goods data and comment tags. `price` reads the shown price back from its two text
 * parts. The first test switches spec through the spec sheet and adds two of that spec through the
 * quantity sheet, then reads the result from `CartRepository`. The second follows the WeChat share
 * through the `shareData` log tag, and the third clicks buy on goods whose specs never loaded.
 * Koin is stopped after each test, so no test sees the previous one's context.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelChooseDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicShareDialog
import com.lantavan.jingyangmicrocomputer.idleMain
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** A goods detail, its spec and quantity sheets, and sharing it. */
@RunWith(RobolectricTestRunner::class)
class MallInfoTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * The goods id travels under the extra key `JUMP_KEY_ORDER_ID`, and `setup()` runs the
     * activity through create, start and resume before the wait begins.
     */
    private fun open(goodsId: String): MallInfoActivity {
        val detail = Robolectric.buildActivity(
            MallInfoActivity::class.java, Intent().putExtra("JUMP_KEY_ORDER_ID", goodsId)
        ).setup().get()
        // The lists must be non-empty, not just non-null, because the first test reads `models[1]`
        // and the screen's tag and recommendation rows right after this returns.
        waitFor("the goods, its specs, comments and recommendations") {
            detail.mViewModel.allModels.value?.isNotEmpty() == true && detail.mViewModel.allComment.value != null &&
                detail.mViewModel.goodDatas.value != null && detail.mViewModel.commentTags.value?.isNotEmpty() == true
        }
        return detail
    }

    /**
     * The price view holds two text views whose texts are joined with nothing between them, so the
     * assertions compare against the whole string, such as 219.00 for the first spec.
     */
    private fun price(detail: MallInfoActivity) = detail.findViewById<View>(R.id.tv_mall_price).let {
        it.findViewById<TextView>(R.id.tv_value).text.toString() + it.findViewById<TextView>(R.id.tv_point_value).text
    }

    @Test
    fun aGoodsDetailShowsItsSpecsCommentsAndRecommendationsAndItsSheetsPickSpecAndCount() {
        // Only this test logs in; the cart read at its end is this user's cart.
        logInByCode("13913000013")
        val detail = open("8")
        val models = detail.mViewModel.allModels.value!!
        assertEquals("电子血压计", detail.findViewById<TextView>(R.id.tv_mall_info).text.toString())
        assertEquals(models[0].name, detail.findViewById<TextView>(R.id.tv_model).text.toString())
        assertEquals("219.00", price(detail))
        // In this data the goods has two entries in `mDatas`.
        assertEquals(2, detail.mDatas.size)
        assertTrue(detail.mViewModel.goodDatas.value!!.isNotEmpty())

        // The spec sheet shows another spec.
        detail.findViewById<View>(R.id.ll_change_model).performClick()
        // Runs the main looper's pending work, so the dialog fragment shown by the click is
        // attached before the fragment list is searched.
        idleMain()
        val specs = detail.supportFragmentManager.fragments.filterIsInstance<ShopInfoModelChooseDialogFragment>().first()
        // Child 1 of the flexbox is the second spec, matching `models[1]` in the assertions below;
        // the checkbox click selects it, and submit applies it to the screen.
        specs.dialog!!.findViewById<FlexboxLayout>(R.id.fl_main).getChildAt(1).findViewById<CheckBox>(R.id.cb_model).performClick()
        specs.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        assertEquals(models[1].name, detail.findViewById<TextView>(R.id.tv_model).text.toString())
        assertEquals("259.00", price(detail))

        // The quantity sheet puts two of that spec into the cart.
        detail.findViewById<View>(R.id.btAppend).performClick()
        idleMain()
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<ShopInfoModelDialogFragment>().first()
        // One tap on the add button raises the count from one to two, the `goods_num` asserted at
        // the end.
        sheet.dialog!!.findViewById<View>(R.id.iv_add).performClick()
        sheet.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        val carts = GlobalContext.get().get<CartRepository>()
        // `cartList` is a suspend call, so each poll wraps it in `runBlocking`; the wait ends as
        // soon as the cart holds any entry.
        waitFor("the cart entry") { runBlocking { carts.cartList() }.data?.cartList?.isNotEmpty() == true }
        val entry = runBlocking { carts.cartList() }.data!!.cartList.single()
        // `single()` also fails the test if the submit produced more than one cart line.
        assertEquals(listOf("8", models[1].itemPath, "2"), listOf(entry.goods_id, entry.spec_path, entry.goods_num.toString()))
    }

    @Test
    fun sharingHandsWechatTheGoodsPage() {
        val detail = open("5")
        // The share URL must point at the goods page for id 5.
        assertTrue(detail.getShareUrl().contains("/pages/goods/detail?id=5"))
        detail.findViewById<View>(R.id.iv_translate_share).performClick()
        idleMain()
        val share = detail.supportFragmentManager.fragments.filterIsInstance<PublicShareDialog>().first()
        share.dialog!!.findViewById<View>(R.id.tv_share_weixin).performClick()
        idleMain()
        // `ShadowLog` keeps what was logged, so the title and description the share sent can be
        // read from the `shareData` tag.
        val sent = ShadowLog.getLogsForTag("shareData").map { it.msg }
        assertEquals(listOf("title>>>商品详情<<<description>>>维生素C咀嚼片"), sent)
        // After sharing, the share dialog must be dismissed.
        assertTrue(detail.supportFragmentManager.fragments.none { it is PublicShareDialog })
    }

    @Test
    fun buyingGoodsWhoseSpecsDidNotLoadIsRefused() {
        // Nothing is awaited here, so the buy click runs before any specs exist for goods 999, and
        // the screen answers with the spec-error toast instead of buying.
        val detail = Robolectric.buildActivity(MallInfoActivity::class.java, Intent().putExtra("JUMP_KEY_ORDER_ID", "999")).setup().get()
        detail.findViewById<View>(R.id.btBuy).performClick()
        assertEquals("商品规格型号错误", ShadowToast.getTextOfLatestToast())
    }
}
