/*
 * Tests adding an address on UserAddressEditActivity. fill builds the screen and types name, phone
 * and detail. When area is true it also sets mProvince, mCity and mDistrict directly, in place of
 * the picker. A full form saved finishes the screen with RESULT_OK, and the server then lists the
 * address. Without an area, errorToast reads 请选择所在地区 at once. A short phone gets 请输入正确的手机号码 after
 * a wait, and nothing is saved.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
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

/** Add a delivery address on the edit screen; the checks before sending, and the server's refusal. */
@RunWith(RobolectricTestRunner::class)
class UserAddressEditActivityTest {

    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aNewAddressIsSavedAndListed() {
        logInByCode("13914000001")
        val activity = fill("李四", "13914000001", "西湖区文三路1号", area = true)
        activity.findViewById<Button>(R.id.btSave).performClick()
        // The screen finishes only some time after the click, so the test waits for isFinishing
        // before reading the result code.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val list = runBlocking { GlobalContext.get().get<AddressReponsitory>().getAddress() }.data!!
        assertEquals(listOf("李四"), list.map { it.consignee })
        assertEquals("西湖区文三路1号", list[0].address)
    }

    @Test
    fun aMissingAreaIsCheckedAndAWrongPhoneGetsTheServersMessage() {
        logInByCode("13914000002")
        val noArea = fill("王五", "13914000002", "文三路2号", area = false)
        noArea.findViewById<Button>(R.id.btSave).performClick()
        // No wait here: errorToast already holds the area message when the click returns.
        assertEquals("请选择所在地区", noArea.mViewModel.errorToast.value)

        val badPhone = fill("王五", "12345", "文三路2号", area = true)
        badPhone.findViewById<Button>(R.id.btSave).performClick()
        // The phone message arrives only after a wait, unlike the area check.
        waitFor { badPhone.mViewModel.errorToast.value != null }
        assertEquals("请输入正确的手机号码", badPhone.mViewModel.errorToast.value)
        // The rejected address is not stored; the account's list on the server stays empty.
        assertTrue(runBlocking { GlobalContext.get().get<AddressReponsitory>().getAddress() }.data!!.isEmpty())
    }

    /** The edit screen as the list's "add" opens it, filled in; the area as its picker sets it. */
    private fun fill(name: String, tel: String, detail: String, area: Boolean): UserAddressEditActivity {
        val activity = Robolectric.buildActivity(UserAddressEditActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etName).setText(name)
        activity.findViewById<EditText>(R.id.etTel).setText(tel)
        activity.findViewById<EditText>(R.id.etAddressInfo).setText(detail)
        if (area) {
            // The three codes are set on the activity's fields directly; no view is touched for
            // the area.
            activity.mProvince = "330000"
            activity.mCity = "330100"
            activity.mDistrict = "330106"
        }
        return activity
    }
}
