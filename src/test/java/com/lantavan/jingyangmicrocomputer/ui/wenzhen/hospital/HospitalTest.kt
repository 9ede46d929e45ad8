/*
 * Drives hospital search with its filter popup, and the detail screen's navigation and call
 * actions. It also builds two screens directly from hand-made intents. One shows the full detail
 * text, fed the very detail object the info screen loaded. The other is a hospital's doctor list
 * with a name search. Counts and texts are the server's known data.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Find a hospital, its detail, call and navigate; the detail text and doctor screens nothing starts. */
@RunWith(RobolectricTestRunner::class)
class HospitalTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun findsTopHospitalsAndCallsOne() {
        val screen = Robolectric.buildActivity(HospitalActivity::class.java, Intent()).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_hospital)
        waitFor("the hospitals") { list.adapter!!.itemCount == 5 }
        screen.findViewById<View>(R.id.ll_show_filter).performClick()
        // The popup exists only after the filter click, so it is read after that click.
        val pop = screen.hospitalFilterPop!!
        // The first filter option narrows the 5 hospitals to the 3 rated 三甲.
        row(pop.mRv, 0).findViewById<CheckBox>(R.id.cb_item_hospitol_filter).performClick()
        pop.mBtSumbit.performClick()
        waitFor("the 三甲 hospitals") { list.adapter!!.itemCount == 3 }

        row(list, 0).performClick()
        idleMain()
        val info = Robolectric.buildActivity(HospitalInfoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        waitFor("the detail") { info.findViewById<TextView>(R.id.tv_hispital_name).text == "浙江省人民医院" }
        info.findViewById<View>(R.id.tv_navigation).performClick()
        // No map app is installed in the test environment, so navigation ends in this toast.
        assertEquals("你还没有安装地图百度地图或高德地图,暂无法使用导航功能", ShadowToast.getTextOfLatestToast())
        // The permission is granted first, and the click then starts an ACTION_CALL intent for the
        // hospital's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        info.findViewById<View>(R.id.tv_call_phone).performClick()
        val call = shadowOf(info).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:0571-85893000", call.data.toString())

        // Passes the loaded detail object itself, so the address is asserted at once with no wait.
        val text = Intent().putExtra("hospital", info.mViewModel.detaill.value!!)
        val more = Robolectric.buildActivity(HospitalInfoDetaillActivity::class.java, text).setup().get()
        assertEquals("杭州市上城区上塘路158号", more.findViewById<TextView>(R.id.tv_address).text.toString())
    }

    @Test
    fun theHospitalsDoctorsAndTheirSearch() {
        val intent = Intent().putExtra("jumpKeyHospitalId", "11").putExtra("jumpKeyHospitalName", "浙江省人民医院")
        val screen = Robolectric.buildActivity(HospitalDoctorActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_doctor)
        waitFor("the doctors of hospital 11") { list.adapter!!.itemCount == 3 }
        // The search runs on the tv_search click and cuts the 3 doctors down to the one named 孙丽.
        screen.findViewById<TextView>(R.id.et_search).text = "孙丽"
        screen.findViewById<View>(R.id.tv_search).performClick()
        waitFor("the doctor found") { list.adapter!!.itemCount == 1 }
    }
}
