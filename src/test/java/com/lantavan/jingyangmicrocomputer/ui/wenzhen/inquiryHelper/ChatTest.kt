package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.paidConsultation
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

/** F8: the chat of a paid consultation: the doctor, a text sent to the server, the way to rate. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun sendsATextToTheDoctorOfAPaidConsultation() {
        logInByCode("13918000005")
        val order = paidConsultation("1").order_id
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatActivity.goThisByPicDoc(caller, order, isNeedFinishHome = false)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor("the doctor") { chat.mViewModel.doctorName.value == "张明" }
        chat.findViewById<EditText>(R.id.et_input).setText("请问需要空腹去医院检查吗？")
        chat.findViewById<View>(R.id.bt_send_message).performClick()
        val doctors = GlobalContext.get().get<DoctorReponsitory>()
        waitFor("the message on the server") {
            runBlocking { doctors.getChatHistory(order, "0") }.data!!.any { it.msg == "请问需要空腹去医院检查吗？" }
        }
        chat.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(DoctorCommentActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }
}
