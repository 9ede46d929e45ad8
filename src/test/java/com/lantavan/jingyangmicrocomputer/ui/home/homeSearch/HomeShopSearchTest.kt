/*
 * Tests the goods search screen. Each test opens HomeShopSearchActivity through open, with the
 * keyword in the intent extra, and then reads the activity's mDatas, mViewModel and mAdapter. A
 * matching search leaves its keyword in the history shown by a later launch with an empty keyword,
 * and the delete control empties and hides that history. A keyword with no match ends with an
 * empty list and the adapter's empty-layout hint.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.homeSearch

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Search goods, keep the keyword in the local history, clear it; no match shows the empty text. */
@RunWith(RobolectricTestRunner::class)
class HomeShopSearchTest {

    /**
     * stopKoin clears the global Koin context after each test, so a next test that starts Koin
     * again does not find one already running.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aSearchShowsTheGoodsAndKeepsTheKeywordUntilCleared() {
        val search = open("感冒")
        waitFor("the results") { search.mDatas.isNotEmpty() }
        assertTrue(search.mDatas.any { it.goods_name.contains("感冒") })

        // The second launch has an empty keyword and shows the history, which holds the earlier
        // keyword as its only chip.
        val again = open("")
        val history = again.findViewById<FlexboxLayout>(R.id.fl_search)
        assertEquals(1, history.childCount)
        assertEquals("感冒", history.getChildAt(0).findViewById<TextView>(R.id.tv_item_search_label).text.toString())
        again.findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_saerch_history).visibility)
        assertEquals(0, history.childCount)
    }

    @Test
    fun noMatchShowsTheEmptyText() {
        val search = open("没有这种商品")
        // Here the test waits for searchResult to be set, not for mDatas to grow, because a
        // no-match answer leaves mDatas empty.
        waitFor("the answer") { search.mViewModel.searchResult.value != null }
        assertTrue(search.mDatas.isEmpty())
        assertEquals("暂无搜索结果", search.mAdapter.emptyLayout!!.findViewById<TextView>(R.id.tv_empty_hint).text.toString())
    }

    /**
     * Builds the activity with JUMP_SEARCH_KEY set to key and runs setup(), which takes it through
     * create, start, resume and visible.
     */
    private fun open(key: String): HomeShopSearchActivity = Robolectric.buildActivity(
        HomeShopSearchActivity::class.java,
        Intent().putExtra(HomeShopSearchActivity.JUMP_SEARCH_KEY, key)
    ).setup().get()
}
