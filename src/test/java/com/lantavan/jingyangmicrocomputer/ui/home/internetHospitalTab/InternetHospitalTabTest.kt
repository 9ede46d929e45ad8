/*
 * Tests the internet-hospital tab of HomePageActivity. openTab switches to index 2 and waits until
 * the tab fragment has both its hospital list and its recommendations, and titles reads the row
 * titles in order. One test checks the four hospital names and that the first row opens
 * InterNetHospitalWebActivity with a service page and a matching Referer. It also checks that the
 * third row opens HospitalInfoActivity. The other test turns the 三甲医院 filter on and then off.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.rows
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity
import com.lantavan.jingyangmicrocomputer.idleMain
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

/** The partner internet hospitals and the 三甲 filter; one opens its web service, another its detail. */
@RunWith(RobolectricTestRunner::class)
class InternetHospitalTabTest {
    /**
     * The four hospitals in list order with no filter; the filter test expects to come back to
     * exactly this list.
     */
    private val all = listOf("康宁互联网医院", "安心互联网医院", "仁心中医互联网医院", "邻里社区互联网医院")

    @After
    fun tearDown() = stopKoin()

    private fun openTab(): Pair<HomePageActivity, InternetHospitalTabFragment> {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().visible().get()
        home.setCurrentIndex(2)
        waitFor { home.supportFragmentManager.fragments.any { it is InternetHospitalTabFragment && it.mDatas.isNotEmpty() } }
        // first with a non-empty mDatas picks the fragment that the wait above saw filled, even if
        // the manager holds other InternetHospitalTabFragment instances.
        val tab = home.supportFragmentManager.fragments.filterIsInstance<InternetHospitalTabFragment>().first { it.mDatas.isNotEmpty() }
        // The recommendations load apart from the list, so they get their own wait before the pair
        // is returned.
        waitFor { tab.mRecommendDatas.isNotEmpty() }
        return home to tab
    }

    private fun titles(list: RecyclerView): List<String> {
        return rows(list).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    @Test
    fun theTabListsHospitalsAndAnOnlineOneOpensItsWebService() {
        val (home, tab) = openTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_hospital)
        assertEquals(all, titles(list))

        list.getChildAt(0).performClick()
        val web = Robolectric.buildActivity(InterNetHospitalWebActivity::class.java, waitForStarted(home, InterNetHospitalWebActivity::class.java)).setup().get()
        // The shadow WebView records the last URL loaded and the extra headers sent with it.
        val page = shadowOf(web.findViewById<WebView>(R.id.wv_main))
        assertEquals("https://hospital-1.service.example/index?channel=app", page.lastLoadedUrl)
        // The Referer is the loaded URL's scheme and host, with no path or query.
        assertEquals("https://hospital-1.service.example", page.lastAdditionalHttpHeaders["Referer"])

        // Row 2, the third hospital, opens the native detail screen and not a web page.
        list.getChildAt(2).performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(HospitalInfoActivity::class.java.name, detail.component!!.className)
    }

    @Test
    fun theTopGradeFilterNarrowsTheListUntilItIsTakenOff() {
        val (_, tab) = openTab()
        // Twenty rounds of idleMain with a 50 ms sleep after each, about one second, before the
        // filter is first opened.
        repeat(20) { idleMain(); Thread.sleep(50) }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_hospital)
        filterTopGrade(tab)
        waitFor { titles(list) == listOf("康宁互联网医院", "安心互联网医院") }
        // The second call clicks the same checkbox again, taking the tick off, and the full list
        // returns in its original order.
        filterTopGrade(tab)
        waitFor { titles(list) == all }
    }

    /** Ticks (or unticks) 三甲医院 in the filter and submits it. */
    private fun filterTopGrade(tab: InternetHospitalTabFragment) {
        tab.requireView().findViewById<View>(R.id.ll_show_filter).performClick()
        val pop = tab.hospitalFilterPop!!
        // The popup's RecyclerView is measured and laid out by hand at 1080 by 1000; with no
        // layout pass a RecyclerView has no child views, and getChildAt(0) would return null.
        pop.mRv.measure(0, 0); pop.mRv.layout(0, 0, 1080, 1000)
        pop.mRv.getChildAt(0).findViewById<CheckBox>(R.id.cb_item_hospitol_filter).performClick()
        pop.mBtSumbit.performClick()
    }
}
