/*
 * One test opens XlActivity while logged out and waits for xlItemRs. It checks the figure texts
 * and the first article's title, then confirms the consult button starts the code-login screen.
 * After logInByCode, the same activity instance is clicked again: the article thumbnail starts the
 * detail screen with that article's id, and the consult button starts the expert-service screen.
 * text reads a TextView's content as a String.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.xl

import android.view.View
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexNoSearchActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The counselling page shows the most read articles and the service figures; consulting asks for a login first. */
@RunWith(RobolectricTestRunner::class)
class XlActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theRecommendationsShowAndConsultingAsksForALoginFirst() {
        val xl = Robolectric.buildActivity(XlActivity::class.java).setup().get()
        waitFor("the recommendations") { xl.mViewModel.xlItemRs.value != null }
        assertEquals("98%", text(xl, R.id.tv_1))
        assertEquals("· 专业心理咨询师", text(xl, R.id.tv_2))
        val first = xl.mViewModel.xlItemRs.value!!.article1
        assertEquals(first.post_title, text(xl, R.id.article1_post_title))
        xl.findViewById<View>(R.id.wo_yao_zi_xun).performClick()
        // Logged out at this point, so consulting is redirected to login.
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(xl).nextStartedActivity.component!!.className)

        // The activity is not rebuilt after login, so the next clicks pass only if their handlers
        // check the login state at click time.
        logInByCode("13912000056")
        xl.findViewById<View>(R.id.article1_thumbnail).performClick()
        val article = shadowOf(xl).nextStartedActivity
        assertEquals(InfomationDetaillActivity::class.java.name, article.component!!.className)
        // The detail screen receives the article id as a string extra.
        assertEquals(first.id.toString(), article.getStringExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_ID))
        xl.findViewById<View>(R.id.wo_yao_zi_xun).performClick()
        assertEquals(ExpertsServiceIndexNoSearchActivity::class.java.name, shadowOf(xl).nextStartedActivity.component!!.className)
    }

    private fun text(xl: XlActivity, id: Int) = xl.findViewById<TextView>(id).text.toString()
}
