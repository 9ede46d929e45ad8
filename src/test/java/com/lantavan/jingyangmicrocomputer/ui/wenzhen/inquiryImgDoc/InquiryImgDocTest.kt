/*
 * Drives an image-text emergency consultation across four screens: the departments list, the
 * consultation form, the patient chooser and the pay screen. Each screen is built from the intent
 * the one before it started, so the department's clinic id and the typed problem move forward only
 * as intent extras. The test ends by reading the created order back through the DoctorReponsitory
 * held in the Koin context, which shows the problem text reached the order and not only the form.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryImgDoc

import android.view.View
import android.widget.EditText
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry.FastInquiryFormActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.firstPatientId
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientChooseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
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
import android.content.Intent

/** The image-text emergency consultation of an open department, from the departments to the pay screen. */
@RunWith(RobolectricTestRunner::class)
class InquiryImgDocTest {

    /**
     * Stopping Koin after each test means the next test's login starts with a fresh Koin context.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun ordersAnEmergencyConsultationOfTheChosenDepartment() {
        logInByCode("13918000007")
        // Its return value is discarded here; the call only has to run before the chooser screen
        // is built.
        firstPatientId()
        val departments = Robolectric.buildActivity(InquiryImgDocActivity::class.java, Intent()).setup().get()
        // The submit click below needs the loaded departments, so the test waits until the view
        // model's LiveData holds a value.
        waitFor("the departments") { departments.mViewModel.inquiryImgDocs.value != null }
        departments.findViewById<View>(R.id.bt_submit).performClick()
        val toForm = shadowOf(departments).nextStartedActivity
        // This extra is the only link between the chosen department and the form, so an empty id
        // fails the test here rather than later.
        val clinic = toForm.getStringExtra(FastInquiryFormActivity.QUERY_KEY_clinic_ID)!!
        assertTrue(clinic.isNotEmpty())

        val form = Robolectric.buildActivity(FastInquiryFormActivity::class.java, toForm).setup().get()
        form.findViewById<EditText>(R.id.et_detail).setText("孩子夜里突然呕吐三次，精神还可以，要不要去医院")
        form.findViewById<View>(R.id.bt_submit).performClick()
        val toPatient = shadowOf(form).nextStartedActivity
        assertEquals(PatientChooseActivity::class.java.name, toPatient.component!!.className)
        val patients = Robolectric.buildActivity(PatientChooseActivity::class.java, toPatient).setup().get()
        // Both conditions must hold: the next button is enabled and the patient list has loaded,
        // otherwise the click could do nothing.
        waitFor("the patients") { patients.findViewById<View>(R.id.bt_next).isEnabled && patients.mViewModel.patientList.value != null }
        patients.findViewById<View>(R.id.bt_next).performClick()
        // The pay screen is waited for, unlike the earlier hops that read nextStartedActivity at
        // once.
        val toPay = waitForStarted(patients, HealthPayActivity::class.java)
        assertEquals(AppConstant.DoctorPayType.Tuwenjizhen, toPay.getSerializableExtra("jumpKeyType"))
        // The chooser finishes itself once it has handed off to the pay screen.
        assertTrue(patients.isFinishing)
        // The order id travels to the pay screen as the "jumpKeyOrderId" extra, and the same id is
        // used to fetch the stored order.
        val order = runBlocking { GlobalContext.get().get<DoctorReponsitory>().getQuestionOrder(toPay.getStringExtra("jumpKeyOrderId")!!) }
        assertEquals("孩子夜里突然呕吐三次，精神还可以，要不要去医院", order.data!!.problem)
    }
}
