/*
 * One test walks an image-text consultation from the doctor's profile to payment. It logs in,
 * calls firstPatientId, and opens DoctorInfoActivity for doctor "6". It follows the submit button
 * to CollectInformationActivity, picks the first patient, sends an empty complaint and then a real
 * one, picks the first duration, and submits to PatienInfoActivity. Submitting there starts
 * HealthPayActivity. That screen's order id is used to read the order back through
 * DoctorReponsitory and check its complaint, doctor and amount.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.inquiry.patient.PatienInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.firstPatientId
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

/** The image-text consultation with the doctor of the profile, through the information the assistant collects, to the pay screen. */
@RunWith(RobolectricTestRunner::class)
class CollectInformationTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun collectsThePatientTheComplaintAndItsDurationAndOrders() {
        logInByCode("13918000010")
        firstPatientId()
        // The doctor screen reads these literal extra keys; the type chooses the default page
        // layout.
        val intent = Intent().putExtra("jumpKeyDoctorId", "6").putExtra("jumpKeyType", AppConstant.DoctorInfoPageType.Default)
        val doctor = Robolectric.buildActivity(DoctorInfoActivity::class.java, intent).setup().get()
        waitFor("the doctor") { doctor.mViewModel.doctorInfo.value != null }
        doctor.findViewById<View>(R.id.tv_submit).performClick()
        // The collect screen is built from exactly the intent the doctor screen started.
        val collect = Robolectric.buildActivity(CollectInformationActivity::class.java, shadowOf(doctor).nextStartedActivity).setup().get()
        val patients = collect.findViewById<RecyclerView>(R.id.rv_archivist)
        // The patient list loads asynchronously, so its first row is clicked only after items
        // exist.
        waitFor("the patients") { (patients.adapter?.itemCount ?: 0) > 0 }
        row(patients, 0).findViewById<View>(R.id.tv_select).performClick()
        collect.findViewById<View>(R.id.bt_send).performClick()
        // Sending before any complaint is typed is refused with a toast, and no message goes out.
        assertEquals("请描述患者的症状", ShadowToast.getTextOfLatestToast())
        collect.findViewById<EditText>(R.id.et_detail).setText("孩子咳嗽一周，晚上咳得厉害")
        collect.findViewById<View>(R.id.bt_send).performClick()
        collect.findViewById<View>(R.id.bt_next).performClick()
        val times = collect.findViewById<GridView>(R.id.gv_time)
        // Selects grid position 0 with a null view and id 0, which is enough for the item-click
        // listener.
        times.performItemClick(null, 0, 0)
        collect.findViewById<View>(R.id.bt_submit).performClick()
        val toOrder = shadowOf(collect).nextStartedActivity
        assertEquals(PatienInfoActivity::class.java.name, toOrder.component!!.className)

        val order = Robolectric.buildActivity(PatienInfoActivity::class.java, toOrder).setup().get()
        order.findViewById<View>(R.id.submit).performClick()
        val toPay = waitForStarted(order, HealthPayActivity::class.java)
        // The order is read back from the server by the id the pay screen received, so the stored
        // values are what get checked.
        val made = runBlocking { GlobalContext.get().get<DoctorReponsitory>().getQuestionOrder(toPay.getStringExtra("jumpKeyOrderId")!!) }
        assertEquals("孩子咳嗽一周，晚上咳得厉害", made.data!!.problem)
        assertEquals("6", made.data!!.doctor_id)
        // The amount is compared as the string the server returns, with two decimals.
        assertEquals("18.00", made.data!!.order_amount)
    }
}
