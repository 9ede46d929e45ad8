/*
 * Opens the internet-hospital order list for an account with one completed order and checks that
 * order's title and status. Clicking the row is expected to start the hospital web screen.
 * waitForStarted waits for that screen's intent, and its queryUrl extra must begin with the
 * order-centre address carrying the app channel parameter.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.otherorder

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The internet-hospital orders; a row opens the hospital's order centre. */
@RunWith(RobolectricTestRunner::class)
class InternetHospitalOrderTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun anOrderOpensTheHospitalsOrderCentre() {
        logInByCode("13915000012")
        val orders = Robolectric.buildActivity(InternetHospitalOrderListActivity::class.java).setup().visible().get()
        val rv = orders.findViewById<RecyclerView>(R.id.rv_main)
        waitFor("the order") { rv.findViewById<TextView>(R.id.tv_order_title)?.text?.toString() == "在线复诊 - 糖尿病" }
        // findViewById on the list returns the first bound row, which is the only order.
        assertEquals("已完成", rv.findViewById<TextView>(R.id.tv_order_status).text.toString())

        rv.getChildAt(0).performClick()
        // Waits for the web screen's intent rather than reading it straight after the click.
        val web = waitForStarted(orders, InterNetHospitalWebActivity::class.java)
        // Only the start of the address is asserted, so any further parameters are not checked.
        assertTrue(web.getStringExtra("queryUrl")!!.startsWith("https://patient.web-hospital.example/orderCenter?channel=app"))
    }
}
