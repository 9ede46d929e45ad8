/*
 * Logs the seeded account in by password and opens the home screen attached to a window. It walks
 * the five tabs, waiting on each for a text from the backend's seed to appear among the visible
 * TextViews. It then presses back twice: the first press only shows a toast, and the second
 * finishes the activity and calls System.exit. A SecurityManager intercepts that call so the test
 * can read the exit status and go on.
 */
package com.lantavan.jingyangmicrocomputer.ui.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The home screen has five tabs, each shows what the backend
 * stand-in holds (the seeded account logged in); back once warns, back again leaves.
 */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun fiveTabsShowTheBackendsDataAndBackTwiceLeaves() {
        val users = GlobalContext.get().get<UserRepository>()
        val login = runBlocking { users.login("13800000001", "abc12345") }
        val some = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // saveLoginData stores the login that the tabs' requests send; any started
        // FragmentActivity serves as its activity argument.
        users.saveLoginData(some, login, AppConstant.LoginType.Account)

        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().visible().get()
        assertEquals(5, home.findViewById<RadioGroup>(R.id.rg_main).childCount)
        val pager = home.findViewById<ViewPager2>(R.id.vp_main)
        // per tab: a text the backend stand-in holds (its seed)
        val expected = listOf("专家讲高血压", "养生保健", "康宁互联网医院", "家庭常备", "健康达人")
        // Order matters: the text at index i of expected belongs to tab i.
        expected.forEachIndexed { tab, text ->
            home.setCurrentIndex(tab)
            // setCurrentIndex must move the ViewPager2 to the same index.
            assertEquals(tab, pager.currentItem)
            // The whole decor view is searched, and the wait ends as soon as the text is found
            // among the visible texts.
            val texts = waitFor(home.window.decorView, text)
            assertTrue("tab $tab shows $texts", text in texts)
        }

        home.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        // The first press only warns; the activity stays open.
        assertFalse(home.isFinishing)
        // the second press within 2 s finishes and ends the process: its System.exit is caught here
        val exit = ExitCaught()
        System.setSecurityManager(exit)
        try {
            // The exit throws a SecurityException out of onBackPressed; it is swallowed because
            // status already records the exit.
            home.onBackPressed()
        } catch (e: SecurityException) {
        } finally {
            // Reset in finally, so no exit-blocking manager outlives this test.
            System.setSecurityManager(null)
        }
        // status stays null if exit was never called, so this also checks that the exit happened,
        // with status 0.
        assertEquals(0, exit.status)
        // This passes only if the screen calls finish before exit, because the exception stops
        // onBackPressed at the exit call.
        assertTrue(home.isFinishing)
    }

    @Suppress("DEPRECATION")
    private class ExitCaught : SecurityManager() {
        var status: Int? = null
        /**
         * Every other permission is allowed, so installing the manager and the rest of the runtime
         * keep working; only exit is blocked.
         */
        override fun checkPermission(perm: java.security.Permission?) {}
        override fun checkExit(status: Int) {
            this.status = status
            // Throwing stops System.exit from ending the JVM that runs the tests.
            throw SecurityException("exit $status")
        }
    }

    /** The texts the screen shows, once they hold the text (the backend answers late). */
    private fun waitFor(root: View, text: String): List<String> {
        var texts = emptyList<String>()
        // Up to 30 rounds of 100 ms looper time plus 100 ms real sleep, about 3 s of real waiting;
        // after that the last texts are returned for the failure message.
        repeat(30) {
            // Looper time runs the screen's delayed main-thread work, and the real sleep gives
            // answers produced on other threads time to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            texts = ArrayList<String>().also { collect(root, it) }
            if (text in texts) return texts
            Thread.sleep(100)
        }
        return texts
    }

    private fun collect(view: View, into: MutableList<String>) {
        // A hidden view is skipped together with its whole subtree, so texts inside a GONE or
        // INVISIBLE parent are never collected.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
