/*
 * Tests the consultation order list and detail screens against a backend started in the class
 * initializer and against DoctorReponsitory from Koin. Orders are created through the repository
 * before a screen opens: an unpaid question, or a paid one through paidConsultation. The tests
 * then select tabs or press row buttons and confirm the dialogs that appear. They check the
 * screen's mData or view model as well as the server's order record. Started activities are read
 * from the shadow, and a rating's result is handed back with receiveResult.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import android.content.Intent
import backend.standin.BackendStandIn
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.MineDoctorOrderType
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineInquiryOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineNewInquiryOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.pay.PayChooseDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.pay.PayInfoDialog
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.firstPatientId
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.paidConsultation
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payment.standin.PayService

/** My consultation orders: the status tabs, the detail, cancel, the chat; the detail with its goods cancels, and pays. */
@RunWith(RobolectricTestRunner::class)
class MineInquiryOrderTest {

    init {
        // JUnit creates a new instance for each test method, so the backend start runs before
        // every test.
        BackendStandIn.start()
    }

    @After
    fun tearDown() {
        // The Alipay test switches paid on; resetting it here keeps later tests from inheriting
        // it.
        PayService.paid = false
        stopKoin()
    }

    private val doctors get() = GlobalContext.get().get<DoctorReponsitory>()

    /** The detail screen of a picture-text consultation order. */
    private fun detail(order: String): MineInquiryOrderInfoActivity {
        val intent = Intent().putExtra(MineInquiryOrderInfoActivity.QUERY_ORDER_ID, order)
            .putExtra(MineInquiryOrderInfoActivity.QUERY_ORDER_TYPE, MineDoctorOrderType.PicDoc)
        return Robolectric.buildActivity(MineInquiryOrderInfoActivity::class.java, intent).setup().get()
    }

    private fun unpaid() = runBlocking {
        // Creates a question for the first patient and returns its order id; the order stays
        // unpaid until something pays it.
        doctors.questionCreate(QuestionCreateRq("胃胀反酸一个月，饭后明显，偶有恶心", firstPatientId(), "", "")).data!!.order_id
    }

    @Test
    fun filtersCancelsAndOpensTheOrders() {
        logInByCode("13918000003")
        val waiting = unpaid()
        val paid = paidConsultation("3").order_id
        val screen = Robolectric.buildActivity(MineNewInquiryOrderActivity::class.java,
            Intent().putExtra(MineNewInquiryOrderActivity.QUERY_TYPE, MineDoctorOrderType.PicDoc)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_main)
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        // Before any filter, both the unpaid and the paid order are listed.
        waitFor("both orders") { list.adapter!!.itemCount == 2 }

        tabs.getTabAt(1)!!.select()
        // Tab 1 narrows mData to the unpaid order, matched by id.
        waitFor("the unpaid order") { screen.mData.size == 1 && screen.mData[0].id.toString() == waiting }
        row(list, 0).performClick()
        // The row click starts the detail screen for a result, with the order id as an extra.
        assertEquals(waiting, shadowOf(screen).nextStartedActivityForResult.intent.getStringExtra(MineInquiryOrderInfoActivity.QUERY_ORDER_ID))
        row(list, 0).findViewById<View>(R.id.bt_cancel).performClick()
        // idleMain runs the pending main-thread work, so the confirmation dialog is showing before
        // it is looked up.
        idleMain()
        // Takes the last shown dialog that has a confirm view, since other dialogs may still be
        // listed.
        ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tv_confirm) != null }.findViewById<View>(R.id.tv_confirm).performClick()
        // Status 3 is what the server records after a cancel; the detail test asserts the same
        // value.
        waitFor("the cancel on the server") { runBlocking { doctors.getQuestionOrder(waiting) }.data!!.order_status == 3 }
        waitFor("the list without it") { screen.mData.isEmpty() }
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast())

        tabs.getTabAt(2)!!.select()
        // Tab 2 lists the paid order that is in progress.
        waitFor("the paid order under way") { screen.mData.size == 1 && screen.mData[0].id.toString() == paid }
        row(list, 0).findViewById<View>(R.id.bt_doctor_info).performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The doctor-info button opens the chat for that order, passing its id.
        assertEquals(paid, chat.getStringExtra(ChatActivity.JUMP_KEY_ORDER_ID))
    }

    @Test
    fun theDetailCancelsAnUnpaidOrder() {
        logInByCode("13918000004")
        val order = unpaid()
        val info = detail(order)
        waitFor("the detail and the recommended goods") {
            // The detail screen also loads recommended goods, and the wait needs at least one of
            // them.
            info.mViewModel.orderInfoResult.value != null && (info.findViewById<RecyclerView>(R.id.rv_suggest).adapter?.itemCount ?: 0) > 0
        }
        info.findViewById<View>(R.id.bt_cancel).performClick()
        idleMain()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the cancel") { info.mViewModel.cancelResult.value == true }
        assertEquals(3, runBlocking { doctors.getQuestionOrder(order) }.data!!.order_status)
        // Cancelling the same order again through the repository returns the already-cancelled
        // message.
        assertTrue(runBlocking { doctors.userDoctorOrderCancel(order, "0") }.msg == "订单已取消")
    }

    @Test
    fun theDetailPaysAnUnpaidOrderByAlipay() {
        logInByCode("13918000011")
        val order = unpaid()
        val info = detail(order)
        waitFor("the detail") { info.mViewModel.orderInfoResult.value != null }
        // Set before the pay click so the payment below is expected to succeed; tearDown clears
        // it.
        PayService.paid = true
        info.findViewById<View>(R.id.bt_go_pay).performClick()
        idleMain()
        // The pay dialog is a DialogFragment, and its dialog exists only after idleMain has run
        // the show.
        val pay = info.supportFragmentManager.fragments.filterIsInstance<PayInfoDialog>().first().dialog!!
        pay.findViewById<View>(R.id.ll_pay_type).performClick()
        idleMain()
        val chooser = info.supportFragmentManager.fragments.filterIsInstance<PayChooseDialogFragment>().first()
        // Choosing the Alipay row and confirming closes the chooser; the pay dialog then submits
        // with that method.
        chooser.dialog!!.findViewById<View>(R.id.ll_zhifubao).performClick()
        chooser.dialog!!.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        pay.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the payment") { info.mViewModel.successPayResult.value == true }
        waitFor("the paid order") { runBlocking { doctors.getQuestionOrder(order) }.data!!.pay_status == 1 }
        // The server records the method used as the pay code alipay.
        assertEquals("alipay", runBlocking { doctors.getQuestionOrder(order) }.data!!.pay_code)
    }

    @Test
    fun rowOfAFinishedOrderIsRatedAndDeleted() {
        logInByCode("13918000090")
        val screen = Robolectric.buildActivity(MineNewInquiryOrderActivity::class.java,
            Intent().putExtra(MineNewInquiryOrderActivity.QUERY_TYPE, MineDoctorOrderType.PicDoc)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_main)
        // This account already has one finished order, with id 1890.
        waitFor("the finished order") { screen.mData.size == 1 && screen.mData[0].id == 1890 }
        row(list, 0).findViewById<View>(R.id.bt_comment).performClick()
        val rate = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(DoctorCommentActivity::class.java.name, rate.component!!.className)
        val rating = Robolectric.buildActivity(DoctorCommentActivity::class.java, rate).setup().get()
        // The rating screen receives the order id as a string.
        assertEquals("1890", rating.mViewModel.orderId)
        waitFor("the doctor to rate") { rating.mViewModel.doctorInfoResult.value != null && rating.mViewModel.doctorCommentTagResult.value != null }
        rating.findViewById<EditText>(R.id.et_comment_info).setText("回复及时，讲得很清楚")
        rating.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the rating") { rating.mViewModel.commentResult.value == true }
        // Screens built separately do not pass results to each other, so the rating screen's
        // result code is handed back to the list, which then reloads the order as rated.
        shadowOf(screen).receiveResult(rate, shadowOf(rating).resultCode, null)
        waitFor("the rated order") { screen.mData.single().is_comment == 1 }
        // Once the order is rated, its row hides the rate button.
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.bt_comment).visibility)

        row(list, 0).findViewById<View>(R.id.bt_delete).performClick()
        idleMain()
        ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tv_confirm) != null }.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the list without it") { screen.mData.isEmpty() }
        // The repository's first page confirms the deletion on the server, not only on screen.
        assertTrue(runBlocking { doctors.userDoctorOrderGetList("0", "0", "1", "10") }.data!!.isEmpty())
    }
}
