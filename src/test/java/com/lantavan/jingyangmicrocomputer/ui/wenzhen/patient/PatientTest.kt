/*
 * Exercises the patient list and the add/edit form: adding a patient, renaming them, deleting
 * them, and the form's name and birthday checks. submitForm takes the form the list started for a
 * result, fills it in, submits it, then hands the form's result code back to the list. Checks on
 * stored data go through patients(), which asks the PatientReponsitory in the Koin context
 * directly instead of reading the list's rows.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.row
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

/** The patients list, add (its name and birthday checks), edit and delete. */
@RunWith(RobolectricTestRunner::class)
class PatientTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Blocks until the repository answers, and the !! fails the test if the response carries no
     * data.
     */
    private fun patients() = runBlocking { GlobalContext.get().get<PatientReponsitory>().patientList().data!! }

    /** Opens the form the list screen started, fills it and submits it. */
    private fun submitForm(list: PatientShowActivity, name: String, women: Boolean): PatientAppendActivity {
        val started = shadowOf(list).nextStartedActivityForResult
        val form = Robolectric.buildActivity(PatientAppendActivity::class.java, started.intent).setup().get()
        // A new patient has nothing to load. In edit mode the form waits for the loaded patient,
        // so the values typed below come after the loaded ones.
        waitFor("the form") { !form.mViewModel.isEditPatient() || form.mViewModel.patientInfoResult.value != null }
        form.findViewById<EditText>(R.id.et_name).setText(name)
        form.findViewById<View>(if (women) R.id.rb_women else R.id.rb_man).performClick()
        // The birthday is typed straight into the date field, without the date picker.
        form.findViewById<EditText>(R.id.et_choose_date).setText("1990-05-01")
        form.findViewById<View>(R.id.bt_submit).performClick()
        // The save completes in the background, so the test waits until the form finishes before
        // passing its result back.
        waitFor("the form to close") { form.isFinishing }
        // Only the result code is handed back; the result intent is null.
        shadowOf(list).receiveResult(started.intent, shadowOf(form).resultCode, null)
        return form
    }

    @Test
    fun addsEditsAndDeletesAPatient() {
        logInByCode("13917000002")
        val list = Robolectric.buildActivity(PatientShowActivity::class.java, Intent()).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_main)
        list.findViewById<View>(R.id.bt_submit).performClick()
        submitForm(list, "韩梅梅", true)
        // single() below also fails if the account held any other patient.
        waitFor("the patient listed") { list.mData.size == 1 }
        // The women flag clicked rb_women, which is stored as "女".
        assertEquals("女", patients().single().patient_sex)

        row(rows, 0).findViewById<View>(R.id.iv_edit).performClick()
        submitForm(list, "韩梅", true)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("韩梅", patients().single().patient_name)

        // Opens the edit form by hand with the patient id as a string and the Edit page type,
        // without going through the list.
        val edit = Intent(list, PatientAppendActivity::class.java).putExtra(PatientAppendActivity.QUERY_PATIENT_ID, patients().single().id.toString())
            .putExtra(PatientAppendActivity.QUERY_PAGE_TYPE, com.lantavan.jingyangmicrocomputer.constant.AppConstant.PatientAppendActivityType.Edit)
        val form = Robolectric.buildActivity(PatientAppendActivity::class.java, edit).setup().get()
        // tv_right opens a confirm dialog, and idleMain lets it show before its confirm view is
        // clicked.
        form.findViewById<View>(R.id.tv_right).performClick()
        idleMain()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the deletion") { form.isFinishing }
        // Deletion finishes the form with RESULT_OK, and the account ends with no patients.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertTrue(patients().isEmpty())
    }

    @Test
    fun theFormWantsANameAndABirthday() {
        // No login happens here. Each toast is read right after its click with no wait, so both
        // checks run without waiting on the server.
        val intent = Intent().putExtra(PatientAppendActivity.QUERY_PAGE_TYPE, com.lantavan.jingyangmicrocomputer.constant.AppConstant.PatientAppendActivityType.Append)
        val form = Robolectric.buildActivity(PatientAppendActivity::class.java, intent).setup().get()
        form.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("请您输入合法的姓名", ShadowToast.getTextOfLatestToast())
        // The name field rejects this input entirely and stays empty, so the following submit
        // still lacks a valid name.
        form.findViewById<EditText>(R.id.et_name).setText("Li Lei 2")
        assertEquals("", form.findViewById<EditText>(R.id.et_name).text.toString())
        form.findViewById<EditText>(R.id.et_name).setText("李雷")
        form.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("请您选择生日", ShadowToast.getTextOfLatestToast())
        // Neither failed check closes the form.
        assertTrue(!form.isFinishing)
    }
}
