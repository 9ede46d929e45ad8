/*
 * Walks a refund from the order detail through `RequestRefundActivity` under Robolectric. The
 * detail's refund button starts the refund screen, and the test builds that screen from the
 * started intent. A submit without a reason is refused; the test then picks a reason, writes a
 * note, adds a photo and submits again. Afterwards the server's order must carry the refund state
 * and the reason. `pickPhoto`, also used by the comment test, drives the image tiles of any screen
 * backed by a `CollectImgViewModel`.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.standin.BackendStandIn
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.CollectImgViewModel
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A refund of a paid, unsent order from its detail: the reason it needs, a photo, the server's after-sales order. */
@RunWith(RobolectricTestRunner::class)
class RequestRefundActivityTest {

    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aRefundNeedsAReasonAndIsAppliedForWithAPhoto() {
        logInByCode("13914000090")
        val detail = Robolectric.buildActivity(MineOrderInfoActivity::class.java, Intent().putExtra("orderId", "1405")).setup().get()
        waitFor("the order") { detail.mViewModel.infoRs.value != null }
        detail.findViewById<View>(R.id.tv_order_refund).performClick()
        val screen = Robolectric.buildActivity(RequestRefundActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The goods shown on the refund screen load separately, after it is built.
        waitFor("the goods") { screen.mViewModel.orderInfo.value != null }

        screen.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        // The missing reason is caught before any request, so idling the looper is enough to see
        // the toast.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.tv_choose_reason).performClick()
        idleMain()
        // The reason dialog is submitted without a tap, so its preset choice is taken and then
        // shown in the label.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("不想要了", screen.findViewById<TextView>(R.id.tv_choose_reason).text.toString())
        screen.findViewById<EditText>(R.id.et_comment_info).setText("买多了")
        pickPhoto(screen, screen.mViewModel)
        screen.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the refund") { screen.mViewModel.successText.value == "申请成功" }
        val order = runBlocking { GlobalContext.get().get<GoodsRepository>().getOrderDetail("1405") }.data!!.order_info
        // After the refund request, the server reports `order_status` 3 and keeps the chosen
        // reason as `refund_note`.
        assertEquals(3, order.order_status)
        assertEquals("不想要了", order.refund_note)
    }
}

/** Adds a photo as the user does: the add tile, the gallery, the picker's answer with a small file; waits for its upload. */
internal fun pickPhoto(screen: Activity, images: CollectImgViewModel) {
    val tiles = screen.findViewById<FlexboxLayout>(R.id.fl_main)
    // The last tile is the add tile, so it is clicked whatever photos are already there.
    tiles.getChildAt(tiles.childCount - 1).performClick()
    idleMain()
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_gallery).performClick()
    // A 64-byte temporary file gives the picker's answer a real path that can be uploaded.
    val photo = File.createTempFile("photo", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
    // The gallery click started an activity for a result; its intent is taken so the answer
    // matches that request.
    val picker = shadowOf(screen).nextStartedActivityForResult
    // The answer carries the file path under `extra.file_path`, the extra the screen reads.
    shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("extra.file_path", photo.path))
    // Waits until some image has a non-empty `imgSrc`, the sign its upload finished; `imgs` must
    // already hold a list.
    waitFor("the photo's upload") { images.imgs.value!!.any { it.imgSrc.isNotEmpty() } }
}
