/*
 * Builds the health-check analysis screen directly and drives it to an order. A too-short
 * description is refused with a toast. A patient is then picked through PatientChooseActivity and
 * handed back with receiveResult, and a longer description starts HealthPayActivity.
 * firstPatientId runs first so the patient picker has a row to choose.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.examination

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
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
import org.robolectric.shadows.ShadowToast

/** The health-check analysis (a screen nothing starts): a patient and the report's description make a consultation order. */
@RunWith(RobolectricTestRunner::class)
class ExaminationTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun describesTheReportOfAChosenPatientAndOrders() {
        logInByCode("13918000009")
        firstPatientId()
        val screen = Robolectric.buildActivity(ExaminationActivity::class.java, Intent()).setup().get()
        val detail = screen.findViewById<EditText>(R.id.et_detail)
        // Four characters, below the 10 to 200 range that the toast names.
        detail.setText("体检报告")
        screen.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("请用10~200字描述您的症状、患病时长", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.tv_name).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val patients = Robolectric.buildActivity(PatientChooseActivity::class.java, pick.intent).setup().get()
        waitFor("the patients") { patients.mViewModel.patientList.value != null }
        patients.findViewById<View>(R.id.bt_next).performClick()
        // Hands the picker's result code and intent back to the screen, as the system would for
        // the startActivityForResult captured above.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(patients).resultCode, shadowOf(patients).resultIntent)
        detail.setText("体检报告显示甘油三酯偏高，尿酸也偏高，需要吃药吗")
        screen.findViewById<View>(R.id.bt_submit).performClick()
        val toPay = waitForStarted(screen, HealthPayActivity::class.java)
        // The pay screen learns through the jumpKeyIsFromExmination flag that it was started from
        // this screen.
        assertEquals(true, toPay.getBooleanExtra("jumpKeyIsFromExmination", false))
    }
}
