/*
 * Walks the quick consultation through four screens, each built from the intent the previous one
 * started. They are the form, PatientChooseActivity, DoctorChooseActivity and PatienInfoActivity,
 * whose submit creates the order and opens HealthPayActivity. The order is then read back from
 * DoctorReponsitory to check that the description reached the server and that the order is still
 * unpaid. firstPatientId runs first so the patient list is not empty.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.inquiry.patient.PatienInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorChooseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.firstPatientId
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientChooseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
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
import org.robolectric.shadows.ShadowToast

/** The quick consultation from its form through the patient, the doctor and the order to the pay screen. */
@RunWith(RobolectricTestRunner::class)
class FastInquiryTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun describesChoosesAPatientAndADoctorAndOrders() {
        logInByCode("13918000006")
        firstPatientId()
        val form = Robolectric.buildActivity(FastInquiryFormActivity::class.java, Intent()).setup().get()
        val detail = form.findViewById<EditText>(R.id.et_detail)
        // Two characters, under the 10-character minimum the toast names, so the form stays open
        // and shows the toast.
        detail.setText("头晕")
        form.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("请用10~200字描述您的症状、患病时长", ShadowToast.getTextOfLatestToast())
        // This description is long enough for the form to start the patient picker instead.
        detail.setText("最近一周早上起床头晕，血压偏高，想问问怎么调理")
        form.findViewById<View>(R.id.bt_submit).performClick()
        val toPatient = shadowOf(form).nextStartedActivity
        assertEquals(PatientChooseActivity::class.java.name, toPatient.component!!.className)

        val patients = Robolectric.buildActivity(PatientChooseActivity::class.java, toPatient).setup().get()
        // The adapter is read with ?: 0 because the list may have no adapter before the patients
        // load.
        waitFor("the patients") { (patients.findViewById<RecyclerView>(R.id.rv_patient).adapter?.itemCount ?: 0) > 0 && patients.findViewById<View>(R.id.bt_next).isEnabled }
        patients.findViewById<View>(R.id.bt_next).performClick()
        val toDoctor = shadowOf(patients).nextStartedActivity
        assertEquals(DoctorChooseActivity::class.java.name, toDoctor.component!!.className)

        val doctors = Robolectric.buildActivity(DoctorChooseActivity::class.java, toDoctor).setup().get()
        waitFor("the recommended doctors") { (doctors.findViewById<RecyclerView>(R.id.rv_main).adapter?.itemCount ?: 0) > 0 }
        // Submits with whatever doctor the screen offers, without tapping a row.
        doctors.findViewById<View>(R.id.bt_sumbit).performClick()
        val toOrder = shadowOf(doctors).nextStartedActivity
        assertEquals(PatienInfoActivity::class.java.name, toOrder.component!!.className)

        val order = Robolectric.buildActivity(PatienInfoActivity::class.java, toOrder).setup().get()
        order.findViewById<View>(R.id.submit).performClick()
        // The order is created by a server call, so the pay screen's start is waited for instead
        // of read at once.
        val toPay = waitForStarted(order, HealthPayActivity::class.java)
        // The pay type passed on is Jisuwenzhen, and the order id comes under jumpKeyOrderId.
        assertEquals(AppConstant.DoctorPayType.Jisuwenzhen, toPay.getSerializableExtra("jumpKeyType"))
        val made = runBlocking { GlobalContext.get().get<DoctorReponsitory>().getQuestionOrder(toPay.getStringExtra("jumpKeyOrderId")!!) }
        assertEquals("最近一周早上起床头晕，血压偏高，想问问怎么调理", made.data!!.problem)
        // pay_status 0: the order exists on the server but has not been paid.
        assertEquals(0, made.data!!.pay_status)
    }
}
