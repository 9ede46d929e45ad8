/*
 * Covers four shared screens: the H5 page opened for the health self-test with its share sheet and
 * JavaScript bridge, the clinical-trial upload page with its file chooser, and the category
 * picker. Each screen is started from a bare FragmentActivity host through the app's own launcher
 * (H5JumpUtils, DialogHelper or goThis). The intent that the host started is then used to build
 * the screen, so the launcher's extras are part of what is tested. The inner helper reaches the
 * platform WebView inside the X5 view, whose Robolectric shadow records the loaded url and the
 * registered JavaScript interfaces.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.CategoryBean
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.xl.XlActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.h5.PublicH5Activity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** The H5 page and its bridge, its share sheet, the clinical-trial upload page, the category picker. */
@RunWith(RobolectricTestRunner::class)
class PublicScreensTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theH5PageLoadsItsLinkSharesAndItsBridgeOpensScreens() {
        logInByCode("13912000054")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The jump helper starts the H5 page from the host, and the intent it started carries the
        // page's title and link.
        H5JumpUtils.jumpEvaluatinglist(host)
        val page = Robolectric.buildActivity(PublicH5Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("健康自测", page.findViewById<TextView>(R.id.tv_toolbar_main).text.toString())
        val web = inner(page)
        // The loaded link adds the logged-in user's token and the device and in-app flags to the
        // page path.
        assertEquals("http://h5.portal.example/#/pages/healthTest/list?type=1&token=${UserState.getToken()}&device=android&inNative=1", web.lastLoadedUrl)

        page.findViewById<View>(R.id.iv_share).performClick()
        idleMain()
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<PublicShareDialog>().single()
        // Picking WeChat in the share sheet dismisses the sheet, which the next check confirms.
        sheet.mView.findViewById<View>(R.id.tv_share_weixin).performClick()
        idleMain()
        assertTrue(page.supportFragmentManager.fragments.none { it is PublicShareDialog })

        val bridge = web.getJavascriptInterface("android") as PublicH5Activity.H5CallBack
        // The route's numeric id arrives in the JSON as 1.0 but reaches the article screen as the
        // string 1.
        bridge.onRoute("""{"name":"openOnceInfomation","param":{"id":1.0,"title":"春季养生：早睡早起身体好"}}""")
        val article = shadowOf(page).nextStartedActivity
        assertEquals(InfomationDetaillActivity::class.java.name, article.component!!.className)
        assertEquals("1", article.getStringExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_ID))
        bridge.onGoXlInfo()
        assertEquals(XlActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The all-articles route closes the page with RESULT_OK rather than starting another
        // screen.
        bridge.onRoute("""{"name":"openAllInfomation","param":{}}""")
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun theTrialPageKeepsItsLinkHandsAChosenFileToThePageAndClosesFromThePage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DialogHelper.showLinChuang(host)
        // Confirming the trial dialog starts the upload page from the host.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_sumbit).performClick()
        val page = Robolectric.buildActivity(PublicH5UploadActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("临床试验", page.findViewById<TextView>(R.id.tv_toolbar_main).text.toString())
        val x5 = page.findViewById<WebView>(R.id.wv_main)
        val web = inner(page)
        val start = "https://h5.vendor.example/#/appInformation"
        assertEquals(start, web.lastLoadedUrl)
        // Any other link is intercepted, since the client returns true, and the page stays on its
        // start link.
        assertTrue(x5.webViewClient.shouldOverrideUrlLoading(x5, "https://elsewhere.example/page"))
        assertEquals(start, web.lastLoadedUrl)

        var chosen: Array<Uri>? = null
        // Returning true means the page takes over the file choice: it starts a chooser for a
        // result and holds the callback until that result arrives.
        assertTrue(x5.webChromeClient.onShowFileChooser(x5, ValueCallback { chosen = it }, null))
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The wrapped pick intent accepts any file type.
        assertEquals("*/*", chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val file = Uri.parse("content://files/report.pdf")
        // The chosen file's uri comes back as the data of a RESULT_OK intent and reaches the
        // page's callback as a one-element array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(file), chosen!!.toList())

        (web.getJavascriptInterface("backClick") as PublicH5UploadActivity.H5CallBack).backClick()
        // The page's backClick bridge call finishes the screen.
        assertTrue(page.isFinishing)
    }

    @Test
    fun theCategoryPickerReturnsTheTickedCategoryASecondLater() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The first category arrives ticked and the second unticked.
        PublicCategoryActivity.goThis(host, listOf(CategoryBean(true, "养生保健", "1"), CategoryBean(false, "疾病防治", "2")), "全部类目")
        val picker = Robolectric.buildActivity(PublicCategoryActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val chips = picker.findViewById<FlexboxLayout>(R.id.fl_main)
        assertEquals(2, chips.childCount)
        // Ticking the second chip unticks the first, so only one category stays chosen.
        chips.getChildAt(1).findViewById<CheckBox>(R.id.cb_clinic).performClick()
        assertFalse(chips.getChildAt(0).findViewById<CheckBox>(R.id.cb_clinic).isChecked)
        assertFalse(picker.isFinishing)
        // The picker does not finish at once; after one second of main-looper time it returns
        // RESULT_OK with the ticked category's id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("2", shadowOf(picker).resultIntent.getStringExtra(PublicCategoryActivity.RESULT_KEY_ID))
    }

    /**
     * Unwraps the X5 WebView to the platform WebView, so that Robolectric's ShadowWebView can be
     * used on it.
     */
    private fun inner(page: Activity): ShadowWebView =
        shadowOf(page.findViewById<WebView>(R.id.wv_main).view as android.webkit.WebView)
}
