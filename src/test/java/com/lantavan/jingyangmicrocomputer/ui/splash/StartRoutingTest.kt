package com.lantavan.jingyangmicrocomputer.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.youth.banner.Banner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * After consent, a first start shows the backend's slides and a tap on one opens the home
 * screen; a later start (no slides) goes through the start page, which opens the home screen by
 * itself.
 */
@RunWith(RobolectricTestRunner::class)
class StartRoutingTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aFirstStartShowsTheSlidesALaterOneTheStartPage() {
        UserState.saveIsPassProtocol(isPass = true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val gallery = waitForStart(splash)!!
        assertEquals(SplashGallery::class.java.name, gallery.component!!.className)
        val held = runBlocking { GlobalContext.get().get<AppConfigReponsitory>().slides1() }.data!![0].items
        val slides = Robolectric.buildActivity(SplashGallery::class.java, gallery).setup().get()
        val banner = slides.findViewById<Banner<*, *>>(R.id.banner_main)
        assertEquals(held.size, banner.realCount)
        idle(1500)
        (slides.findViewById<View>(R.id.iv_main).parent as View).performClick()
        val home = shadowOf(slides).nextStartedActivity
        assertEquals(HomePageActivity::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // the first start is remembered: the next goes to the start page, and on to home by itself
        val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val startPage = shadowOf(later).nextStartedActivity
        assertEquals(SplashStartActivity::class.java.name, startPage.component!!.className)
        val page = Robolectric.buildActivity(SplashStartActivity::class.java, startPage).setup().get()
        assertNotNull(page.findViewById(R.id.tv_jump))
        idle(2600)
        assertEquals(HomePageActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
        assertTrue(page.isFinishing)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits (the backend answers on another thread) for the screen the activity starts. */
    private fun waitForStart(activity: Activity): Intent? {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }
}
