/*
 * Exercises the doctor screens against the server the repositories reach. It covers the profile
 * with its two consultation prices and the screen each one opens, the share dialog, and the full
 * comment list with its refresh. It also covers the rating screen for a freshly paid consultation.
 * Comment counts are read straight from DoctorReponsitory, so the screen checks compare against
 * server data instead of a fixed number. Each test logs in with its own phone number, and Koin is
 * stopped after each one.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.inquiry.CollectInformationActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicShareDialog
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneReserveActivity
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
import java.time.Duration

/** A doctor's profile, services, share and comments, and rating a doctor after a consultation. */
@RunWith(RobolectricTestRunner::class)
class DoctorTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Fetches the doctor's comments directly and blocks for them; the tests compare row counts and
     * the newest content against this list.
     */
    private fun comments(doctorId: String) = runBlocking {
        GlobalContext.get().get<DoctorReponsitory>().getDoctorComments("0", doctorId, "1", "50").data!!
    }

    @Test
    fun theProfileShowsTheDoctorItsCommentsAndLeadsToItsServicesShareAndAllComments() {
        logInByCode("13917000003")
        val intent = Intent().putExtra("jumpKeyDoctorId", "1").putExtra("jumpKeyType", AppConstant.DoctorInfoPageType.Default)
        val screen = Robolectric.buildActivity(DoctorInfoActivity::class.java, intent).setup().get()
        val submit = screen.findViewById<TextView>(R.id.tv_submit)
        val rows = screen.findViewById<RecyclerView>(R.id.rv_comment)
        // Read before the screen's list loads, so the waitFor below can wait for the adapter to
        // reach exactly this count.
        val count = comments("1").size
        waitFor("the profile and comments") {
            screen.findViewById<TextView>(R.id.tv_doctor_name).text == "张明" && rows.adapter!!.itemCount == count
        }
        // The picture-and-text service is the initial selection, and the price in the button text
        // shows the doctor's data has reached it.
        assertTrue(submit.text.startsWith("图文问诊 ¥30"))
        submit.performClick()
        assertEquals(CollectInformationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Selecting the phone service must change both the button text and the screen that the
        // same submit button starts.
        screen.findViewById<View>(R.id.select_tel).performClick()
        assertTrue(submit.text.startsWith("电话问诊 ¥50"))
        submit.performClick()
        val tel = shadowOf(screen).nextStartedActivity
        assertEquals(InquiryPhoneReserveActivity::class.java.name, tel.component!!.className)

        screen.findViewById<View>(R.id.iv_share).performClick()
        // The share dialog is looked up among the fragments, so the main looper is idled first to
        // let the show complete.
        idleMain()
        assertTrue(screen.supportFragmentManager.fragments.any { it is PublicShareDialog })

        screen.findViewById<View>(R.id.tv_go_more_comment).performClick()
        val all = shadowOf(screen).nextStartedActivity
        // The doctor id "1" is carried under the QUERY_ORDER_ID key.
        assertEquals("1", all.getStringExtra(DoctorCommentListActivity.QUERY_ORDER_ID))
        val list = Robolectric.buildActivity(DoctorCommentListActivity::class.java, all).setup().get()
        waitFor("all comments") { list.findViewById<RecyclerView>(R.id.rv_main).adapter!!.itemCount == count }
        // Counts emissions of doctorCommentResult. observeForever delivers the current value at
        // once, so the first load counts as 1 and the refresh makes it 2.
        var loads = 0
        list.mViewModel.doctorCommentResult.observeForever { loads++ }
        list.mViewModel.onRefresh()
        waitFor("the refresh") { loads == 2 }
        // A refresh must replace mData instead of appending to it, so its size stays equal to the
        // comment count.
        assertEquals(count, list.mData.size)
    }

    @Test
    fun aPaidConsultationIsRatedOnceWithATag() {
        logInByCode("13917000001")
        // Doctor "2" gets a newly paid order, so the rating below is the first one for that order.
        val order = paidConsultation("2")
        val intent = Intent().putExtra(DoctorCommentActivity.QUERY_ORDER_ID, order.order_id)
            .putExtra(DoctorCommentActivity.QUERY_DOCTOR_ID, "2")
            .putExtra(DoctorCommentActivity.QUERY_DOCTOR_TYPE, AppConstant.DoctorCommentTagType.PicDoc)
        val screen = Robolectric.buildActivity(DoctorCommentActivity::class.java, intent).setup().get()
        waitFor("the doctor and the tags") {
            // Submit is pressed only after both the doctor name and the tag list have arrived.
            screen.findViewById<TextView>(R.id.tv_doctor_name).text == "李华" && screen.mViewModel.doctorCommentTagResult.value != null
        }
        screen.findViewById<EditText>(R.id.et_comment_info).setText("李医生回复很快，建议也很实用")
        screen.findViewById<View>(R.id.bt_submit).performClick()
        // errorAlert carries the outcome message for a success as well as for a refusal.
        waitFor("the rating") { screen.mViewModel.errorAlert.value != null }
        assertEquals("评价成功", screen.mViewModel.errorAlert.value)
        assertEquals(true, screen.mViewModel.commentResult.value)
        // Advances the main looper by two seconds, after which the screen is expected to have
        // finished by itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(screen.isFinishing)
        // The new comment is expected first in the list that comments returns.
        assertEquals("李医生回复很快，建议也很实用", comments("2").first().content)

        // Same intent, so same order. With no text entered this time, the server refuses a second
        // rating of it with 该订单已评价.
        val again = Robolectric.buildActivity(DoctorCommentActivity::class.java, intent).setup().get()
        waitFor("the tags") { again.mViewModel.doctorCommentTagResult.value != null }
        again.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the refusal") { again.mViewModel.errorAlert.value == "该订单已评价" }
    }
}
