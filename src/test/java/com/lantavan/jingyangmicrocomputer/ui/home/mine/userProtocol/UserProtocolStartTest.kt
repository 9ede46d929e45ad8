package com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A first start shows the consent screen; declining saves nothing, so the next start asks
 * again; accepting saves the consent and the launcher goes on.
 */
@RunWith(RobolectricTestRunner::class)
class UserProtocolStartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aFirstStartAsksForConsentDecliningAsksAgainAcceptingGoesOn() {
        assertEquals(UserProtocolStartActivity::class.java.name, startSplash())
        val consent = Robolectric.buildActivity(UserProtocolStartActivity::class.java).setup()
        val screen = consent.get()
        assertTrue(screen.findViewById<TextView>(R.id.tv_content).text.contains("《隐私政策》"))

        // declining: the warning, "再考虑下" stays on the screen, "我知道了" saves nothing
        screen.findViewById<TextView>(R.id.bt_un_submit).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("如果您没有同意我们的隐私协议,我们将不能为您提供各项服务,请知悉", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(screen.isFinishing)
        screen.findViewById<TextView>(R.id.bt_un_submit).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserState.getIsPassProtocol())
        assertEquals(UserProtocolStartActivity::class.java.name, startSplash())

        // accepting: saved, the consent screen closes and the launcher no longer asks
        val again = Robolectric.buildActivity(UserProtocolStartActivity::class.java).setup().get()
        again.findViewById<TextView>(R.id.bt_submit).performClick()
        assertTrue(UserState.getIsPassProtocol())
        assertTrue(again.isFinishing)
        assertNotEquals(UserProtocolStartActivity::class.java.name, startSplash())
    }

    /** Starts the launcher and tells which screen it opened at once (null: none yet). */
    private fun startSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(splash).nextStartedActivity?.component?.className
    }
}
