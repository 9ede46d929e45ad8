/*
 * Covers commenting on a received order and reaching that screen from the comment centre, under
 * Robolectric. The first test submits with text but no stars and gets the refusal. It then picks
 * the fourth star, adds a photo through `pickPhoto` (defined with the refund test) and submits
 * again. Finally it reads the comment back through `GoodsRepository.getComment`. The second test
 * waits for order 1403 in the centre's adapter and checks the intent its comment button starts.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.Star
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.row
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Comment on a received order with stars and a photo; the comment centre lists the orders waiting for one. */
@RunWith(RobolectricTestRunner::class)
class OrderCommentActivityTest {

    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aReceivedOrderIsCommentedWithStarsAndAPhoto() {
        logInByCode("13914000090")
        val intent = Intent().putExtra(OrderCommentActivity.JUMP_KEY_ORDER_ID, "1402")
        val screen = Robolectric.buildActivity(OrderCommentActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_comment_info).setText("效果不错，发货很快")
        screen.findViewById<View>(R.id.bt_submit).performClick()
        // The refusal arrives through `errorToast` after the request, so the test waits on it
        // before reading the toast.
        waitFor("the server's answer") { screen.mViewModel.errorToast.value != null }
        assertEquals("请为商品评分", ShadowToast.getTextOfLatestToast())

        // Child 3 of the star row is the fourth star, which gives the `goods_rank` of 4 checked
        // below.
        screen.findViewById<Star>(R.id.star_main).ll.getChildAt(3).performClick()
        pickPhoto(screen, screen.mViewModel)
        screen.findViewById<View>(R.id.bt_submit).performClick()
        // On success the screen finishes with `RESULT_OK`, so `isFinishing` marks the end of the
        // submit.
        waitFor("the comment") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        val comments = runBlocking { GlobalContext.get().get<GoodsRepository>().getComment("5", "1", "5") }.data!!.data
        // Some comment in the list must carry the text, four stars and a non-empty image.
        assertTrue(comments.any { it.content == "效果不错，发货很快" && it.goods_rank == 4 && !it.img.isNullOrEmpty() })
    }

    @Test
    fun theCommentCentreListsAReceivedOrderAndOpensItsComment() {
        logInByCode("13914000090")
        val centre = Robolectric.buildActivity(OrderCommentListActivity::class.java).setup().get()
        val rows = centre.findViewById<RecyclerView>(R.id.rv_main)
        waitFor("the orders") { centre.mAdapter.data.any { it.order_id == 1403 } }
        // The row is found by order id, since other orders may come before 1403 in the list.
        val position = centre.mAdapter.data.indexOfFirst { it.order_id == 1403 }
        row(rows, position).findViewById<View>(R.id.tv_comment).performClick()
        idleMain()
        val next = shadowOf(centre).nextStartedActivity
        assertEquals(OrderCommentActivity::class.java.name, next.component!!.className)
        assertEquals("1403", next.getStringExtra(OrderCommentActivity.JUMP_KEY_ORDER_ID))
    }
}
