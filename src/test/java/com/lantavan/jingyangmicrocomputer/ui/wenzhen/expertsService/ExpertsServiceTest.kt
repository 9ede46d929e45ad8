/*
 * Covers the two experts index screens and the full departments picker against server data with
 * known counts. The first test narrows the doctor list by consultation type through a dialog, then
 * by a department cell, and opens a doctor. The second lists the one psychology doctor of the
 * no-search screen and opens ClinicAllActivity from a hot-department cell. It then feeds the
 * department picked there back to that screen. Row clicks go through tap, so work the click posts
 * runs before the next check.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.clinic.ClinicAllActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneDoctorAdapter
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The experts list, its filters, the no-search variant, and the departments picker. */
@RunWith(RobolectricTestRunner::class)
class ExpertsServiceTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Clicks the view that row gives for the position, then idles the main looper so anything the
     * click posts has run before the caller checks.
     */
    private fun tap(list: RecyclerView, position: Int) {
        row(list, position).performClick()
        idleMain()
    }

    @Test
    fun findsDoctorsByDepartmentAndByPhoneConsultationAndOpensOne() {
        val screen = Robolectric.buildActivity(ExpertsServiceIndexActivity::class.java, Intent()).setup().get()
        val doctors = screen.findViewById<RecyclerView>(R.id.rv_main)
        val grid = screen.findViewById<RecyclerView>(R.id.rv_office)
        // 10 doctors and 8 department cells are the unfiltered lists the server returns.
        waitFor("doctors and departments") { doctors.adapter!!.itemCount == 10 && grid.adapter?.itemCount == 8 }

        screen.findViewById<View>(R.id.fti_type).performClick()
        idleMain()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.rb_dialog_pictel).performClick()
        dialog.findViewById<View>(R.id.bt_main).performClick()
        // Choosing the phone option and confirming reloads the list, and 8 of the 10 doctors
        // remain.
        waitFor("the doctors who take calls") { doctors.adapter!!.itemCount == 8 }

        tap(grid, 0)
        // The first cell is 内科 with clinic number 01. The phone filter still applies, leaving 4
        // doctors, and inquiryType must read inquiry.
        waitFor("the 内科 doctors who take calls") { screen.mViewModel.mClinicNo == "01" && doctors.adapter!!.itemCount == 4 }
        assertEquals("inquiry", screen.mViewModel.inquiryType)

        tap(doctors, 0)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(DoctorInfoActivity::class.java.name, next.component!!.className)
        // The tapped doctor's id is passed to DoctorInfoActivity under jumpKeyDoctorId.
        assertEquals((doctors.adapter as InquiryPhoneDoctorAdapter).getItem(0).id, next.getStringExtra("jumpKeyDoctorId"))
    }

    @Test
    fun theNoSearchVariantListsThePsychologyDoctorsAndPicksAnotherDepartment() {
        val screen = Robolectric.buildActivity(ExpertsServiceIndexNoSearchActivity::class.java, Intent()).setup().get()
        val doctors = screen.findViewById<RecyclerView>(R.id.rv_main)
        val grid = screen.findViewById<RecyclerView>(R.id.rv_office)
        // One doctor and five hot-department cells; the cell at position 4 is the one that opens
        // the full picker.
        waitFor("the 心理科 doctor and the hot departments") { (doctors.adapter as InquiryPhoneDoctorAdapter).data.size == 1 && grid.adapter?.itemCount == 5 }

        tap(grid, 4)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ClinicAllActivity::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(ClinicAllActivity::class.java, pick.intent).setup().get()
        val tags = picker.findViewById<FlexboxLayout>(R.id.fl_main)
        // 8 departments, the same count as the first screen's grid.
        waitFor("the departments") { tags.childCount == 8 }
        (0 until tags.childCount).map { tags.getChildAt(it).findViewById<CheckBox>(R.id.cb_clinic) }
            .first { it.text == "外科" }.isChecked = true
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("外科", result.getStringExtra(ClinicAllActivity.RESULT_CLINIC_NAME))

        // Feeding the result back must switch the screen to 外科, number 02, whose only doctor is
        // 赵强.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result)
        waitFor("the 外科 doctor") { screen.mViewModel.mClinicNo == "02" && (doctors.adapter as InquiryPhoneDoctorAdapter).data.single().name == "赵强" }
    }
}
