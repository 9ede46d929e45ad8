/*
 * Fetches the member-agreement and informed-consent HTML directly from PatientReponsitory and
 * opens HyxyActivity and ZqtysActivity. It then checks that each screen's TextView shows its own
 * text as rendered by Html.fromHtml, so swapping the two sources would fail.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import android.content.Intent
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.waitFor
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
import android.os.Looper
import java.time.Duration

/** The member agreement and the informed-consent pages show their own texts. */
@RunWith(RobolectricTestRunner::class)
class AgreementTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * toString drops the spans fromHtml produces, so the comparison is on plain text only.
     */
    private fun shown(html: String?) = android.text.Html.fromHtml(html).toString()

    @Test
    fun eachPageShowsItsText() {
        val texts = GlobalContext.get().get<PatientReponsitory>()
        val agreement = runBlocking { texts.getVipNotificationData() }.data
        val consent = runBlocking { texts.getNotificationData() }.data
        val vip = Robolectric.buildActivity(HyxyActivity::class.java, Intent()).setup().get()
        val consentPage = Robolectric.buildActivity(ZqtysActivity::class.java, Intent()).setup().get()
        // Both texts load asynchronously, so the wait ends only when both views have content.
        waitFor("both texts") {
            vip.findViewById<TextView>(R.id.hyxy).text.isNotEmpty() && consentPage.findViewById<TextView>(R.id.zqtys).text.isNotEmpty()
        }
        // After the first content appears, the test sleeps and then idles the main looper briefly.
        // Any later update to the views is applied before the comparison.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(shown(agreement), vip.findViewById<TextView>(R.id.hyxy).text.toString())
        assertEquals(shown(consent), consentPage.findViewById<TextView>(R.id.zqtys).text.toString())
    }
}
