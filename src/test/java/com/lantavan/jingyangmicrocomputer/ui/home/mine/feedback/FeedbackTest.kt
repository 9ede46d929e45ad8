/*
 * Submits feedback twice on one screen. The empty try is refused synchronously and the screen
 * stays open. The second try, with a type chosen and content typed, finishes the screen once the
 * call returns, and the thanks toast is then read.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.feedback

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Send feedback; empty content is refused with the screen's message. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun sendFeedbackAfterAnEmptyTry() {
        logInByCode("13915000004")
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("请选择反馈类型并且输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        screen.findViewById<RadioButton>(R.id.rb_2).isChecked = true
        screen.findViewById<EditText>(R.id.et_main).setText("希望增加夜间模式")
        // The counter shows typed length over the 150 limit; the eight-character text gives 8/150.
        assertEquals("8/150", screen.findViewById<TextView>(R.id.tv_sum).text.toString())
        screen.findViewById<View>(R.id.bt_submit).performClick()
        // Finishing follows the asynchronous submit, so the toast is checked only after this wait.
        waitFor { screen.isFinishing }
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast())
    }
}
