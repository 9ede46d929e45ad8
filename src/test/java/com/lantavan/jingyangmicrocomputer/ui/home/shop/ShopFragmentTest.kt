/*
 * Tests for the shop tab and the category list screen. The first test puts one item in the cart
 * through CartRepository, switches the home page to index 3, and polls until the ShopFragment's
 * view model holds goods, cart count, hospitals and flash-sale data. It then checks the rendered
 * blocks and clicks each action to see which activity starts. The intent captured from the first
 * category block is reused to build ShopListActivity. The second test runs logged out and sets
 * ShopListActivity's class-level fields before setup.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.ui.cart.CartIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.homeSearch.HomeShopSearchActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.spike.SpikeActivity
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

/** The shop tab's blocks, its actions, and the goods of one top category. */
@RunWith(RobolectricTestRunner::class)
class ShopFragmentTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theShopTabShowsItsBlocksAndItsActionsOpenTheirScreens() {
        logInByCode("13913000011")
        // The cart gets one line before the activity opens, which is why cartNumber is expected to
        // read 1 below.
        runBlocking { GlobalContext.get().get<CartRepository>().cartAdd("3", "1", "4", "") }
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().visible().get()
        home.setCurrentIndex(3)
        // shop is reassigned on every poll because the fragment may not exist until the tab has
        // been created.
        var shop: ShopFragment? = null
        waitFor("the shop tab") {
            shop = home.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().firstOrNull()
            // Each of the four values arrives on its own request, and all must be set before the
            // view is asserted on.
            shop?.mViewModel?.shopGold?.value != null && shop!!.mViewModel.cartNumber.value == 1 &&
                shop!!.mViewModel.hospitalList.value != null && shop!!.mViewModel.shopMiaosha.value != null
        }
        val root = shop!!.requireView()
        val types = root.findViewById<LinearLayout>(R.id.ll_shop_types)
        // Reads the heading of each child block in the order it was added.
        assertEquals(listOf("家庭常备", "营养保健", "医疗器械", "母婴健康", "个护清洁"),
            (0 until types.childCount).map { types.getChildAt(it).findViewById<TextView>(R.id.tv_item_head).text.toString() })
        val tabs = root.findViewById<TabLayout>(R.id.tlMain)
        assertEquals(listOf("感冒发烧", "肠胃消化", "皮肤用药"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The first tab's goods are ids 1 and 2.
        assertEquals(listOf(1, 2), shop!!.mViewModel.shopGold.value!!.map { it.goods_id })
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.include_miaosha).visibility)
        assertEquals(3, root.findViewById<RecyclerView>(R.id.rv_miaosha).adapter!!.itemCount)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.include_yaofang).visibility)

        // Another tab loads its goods; the category, flash sale, search, goods and cart open their screens.
        tabs.getTabAt(1)!!.select()
        // The wait compares ids rather than checking for non-null, because the first tab's list is
        // already non-null.
        waitFor("the second tab's goods") { shop!!.mViewModel.shopGold.value!!.map { it.goods_id } == listOf(3, 4) }
        // The adapter wraps each goods item in goodsRs. This checks that the grid got the new
        // list, not only the view model.
        assertEquals(listOf(3, 4), shop!!.mAdapter.data.map { it.goodsRs.goods_id })
        // Clicks a view and pops the intent it started. Each call consumes its intent, so one
        // click's intent never answers for the next. A click that starts nothing makes the
        // following component!! throw.
        fun opens(view: View): Intent {
            view.performClick()
            return shadowOf(home).nextStartedActivity
        }
        // This intent is kept so the category screen can be built from it later.
        val list = opens(types.getChildAt(0))
        assertEquals(ShopListActivity::class.java.name, list.component!!.className)
        assertEquals(SpikeActivity::class.java.name, opens(root.findViewById(R.id.include_miaosha)).component!!.className)
        assertEquals(HomeShopSearchActivity::class.java.name, opens(root.findViewById(R.id.tv_search)).component!!.className)
        assertEquals(CartIndexActivity::class.java.name, opens(root.findViewById(R.id.iv_cart)).component!!.className)
        val grid = root.findViewById<RecyclerView>(R.id.rv_main)
        // Grid view holders exist only after a layout pass, so the test waits for position 0.
        waitFor("the goods grid") { grid.findViewHolderForAdapterPosition(0) != null }
        val goods = opens(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(MallInfoActivity::class.java.name, goods.component!!.className)
        // Position 0 is goods id 3 from the second tab, sent as a string extra.
        assertEquals("3", goods.getStringExtra("JUMP_KEY_ORDER_ID"))

        // The top category's goods (its child categories' too) and the cart badge.
        val category = Robolectric.buildActivity(ShopListActivity::class.java, list).setup().get()
        waitFor("the category's goods") { category.mViewModel.goodList.value != null && category.mViewModel.cartNumber.value == 1 }
        // Sorting makes the check independent of server order. The expected set reaches past the
        // tab's ids 1 to 4 to 11.
        assertEquals(listOf(1, 2, 3, 4, 11), category.mList.map { it.goods_id }.sorted())
        assertEquals("家庭常备", category.findViewById<TextView>(R.id.tv_toobar_title).text.toString())
    }

    @Test
    fun theCartAsksForALoginFirst() {
        // mId and mName are set inside also, before setup, so the activity reads them during
        // creation. The Intent itself carries nothing.
        val list = Robolectric.buildActivity(ShopListActivity::class.java, Intent()).also {
            ShopListActivity.mId = "2"
            ShopListActivity.mName = "营养保健"
        }.setup().get()
        list.findViewById<View>(R.id.iv_go_cart).performClick()
        // No login happened in this test, so the cart button leads to the code-login screen. The
        // cast lets shadowOf choose the Activity shadow.
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(list as Activity).nextStartedActivity.component!!.className)
    }
}
