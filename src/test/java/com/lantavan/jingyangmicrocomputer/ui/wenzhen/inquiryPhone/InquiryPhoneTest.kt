/*
 * Walks a phone consultation for doctor "1" from booking to its result screen: the reserve screen,
 * the patient chooser started for a result, the order screen, the pay screen and the result
 * screen. The reserve screen's submit is clicked three times, and each earlier click is expected
 * to stop at the first missing field, so the order in which fields are filled matters. The
 * chooser's result is handed back by hand with receiveResult, because Robolectric does not route
 * results between activities built separately. PayService.paid is switched on just before the pay
 * screen is built and reset in tearDown, so a paid outcome does not carry into later tests.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.inquiry.patient.PatienInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.firstPatientId
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientChooseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payment.standin.PayService

/** The phone consultation: book a duration, a time and a patient, order, pay, and its result screen. */
@RunWith(RobolectricTestRunner::class)
class InquiryPhoneTest {

    /**
     * JUnit builds a new instance for every test method, so this start runs before each test.
     */
    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() {
        // Resetting the flag keeps the next test on the unpaid path unless it sets the flag
        // itself.
        PayService.paid = false
        stopKoin()
    }

    @Test
    fun booksPaysAndShowsThePhoneConsultation() {
        logInByCode("13918000008")
        firstPatientId()
        val reserve = Robolectric.buildActivity(InquiryPhoneReserveActivity::class.java,
            Intent().putExtra("jumpKeyDoctorId", "1")).setup().get()
        val times = reserve.findViewById<RecyclerView>(R.id.rv_time)
        // Exactly three duration rows and the doctor's phone info must be present before any row
        // or submit is clicked.
        waitFor("the durations") { times.adapter!!.itemCount == 3 && reserve.mViewModel.doctorPhoneInfoRes.value != null }
        reserve.findViewById<View>(R.id.bt_submit).performClick()
        // With nothing filled in, the phone-number toast is the first check to fail.
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast())

        // Picks the first duration, opens the time picker, and lets the main looper run so the
        // dialog exists before its positive button is clicked.
        row(times, 0).performClick()
        reserve.findViewById<View>(R.id.tv_time).performClick()
        idleMain()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        reserve.findViewById<View>(R.id.tv_patient).performClick()
        // The request is taken with its request code so the chooser's result can be delivered back
        // to this screen.
        val pick = shadowOf(reserve).nextStartedActivityForResult
        val patients = Robolectric.buildActivity(PatientChooseActivity::class.java, pick.intent).setup().get()
        waitFor("the patients") { patients.mViewModel.patientList.value != null }
        patients.findViewById<View>(R.id.bt_next).performClick()
        shadowOf(reserve).receiveResult(pick.intent, shadowOf(patients).resultCode, shadowOf(patients).resultIntent)
        reserve.findViewById<EditText>(R.id.et_phone).setText("13918000008")
        reserve.findViewById<View>(R.id.bt_submit).performClick()
        // The phone number is now set, so the missing problem text is the next check to fail.
        assertEquals("请填写问题", ShadowToast.getTextOfLatestToast())
        reserve.findViewById<EditText>(R.id.et_detail).setText("父亲血压偏高，想电话咨询用药")
        reserve.findViewById<View>(R.id.bt_submit).performClick()
        // Other activities may be started before the order screen. generateSequence stops when
        // nextStartedActivity returns null, and first() then throws, so a missing order screen
        // fails the test.
        val toOrder = generateSequence { shadowOf(reserve).nextStartedActivity }
            .first { it.component!!.className == PatienInfoActivity::class.java.name }

        val order = Robolectric.buildActivity(PatienInfoActivity::class.java, toOrder).setup().get()
        order.findViewById<View>(R.id.submit).performClick()
        val toPay = waitForStarted(order, HealthPayActivity::class.java)

        // Set before the pay screen is built, so this payment takes the paid path.
        PayService.paid = true
        val pay = Robolectric.buildActivity(HealthPayActivity::class.java, toPay).setup().get()
        // The phone order's info must load before the Alipay row and the submit button are
        // clicked.
        waitFor("the order") { pay.mViewModel.orderInfoTel.value != null }
        pay.findViewById<View>(R.id.ll_zhifubao).performClick()
        pay.findViewById<View>(R.id.bt_submit).performClick()
        val toResult = waitForStarted(pay, InquiryPhoneResultActivity::class.java)
        val result = Robolectric.buildActivity(InquiryPhoneResultActivity::class.java, toResult).setup().get()
        // The result screen fills its fields after loading, so the test waits for the phone number
        // before it checks the problem text.
        waitFor("the booked call") { result.findViewById<TextView>(R.id.tv_tel).text == "13918000008" }
        assertEquals("父亲血压偏高，想电话咨询用药", result.findViewById<TextView>(R.id.tv_info).text.toString())
    }
}
