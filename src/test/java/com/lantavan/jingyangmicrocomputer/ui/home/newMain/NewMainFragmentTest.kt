/*
 * Robolectric tests drive the home page's NewMainFragment inside a real HomePageActivity. Each
 * test logs in through the logInByCode helper where it needs to and opens the activity with
 * openHome. It then polls with waitFor until the view model's LiveData and the adapters have been
 * filled. Finally it clicks views and checks either the activity the shadow recorded as started or
 * the state read back through a repository. Koin is stopped after each test, so no module graph
 * carries over to the next one.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.newMain

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.rows
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicShareDialog
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home page, a banner slide, the internet-hospital shortcuts, hot videos. */
@RunWith(RobolectricTestRunner::class)
class NewMainFragmentTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Runs the activity through create, start, resume and visible, then takes the first
     * NewMainFragment that is resumed. If none is resumed, first throws here instead of failing
     * later on a lookup.
     */
    private fun openHome(): Pair<HomePageActivity, NewMainFragment> {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().visible().get()
        val main = home.supportFragmentManager.fragments.filterIsInstance<NewMainFragment>().first { it.isResumed }
        return home to main
    }

    @Test
    fun homeShowsSlidesAndHotVideosAndASlideOpensItsVideo() {
        logInByCode("13912000001")
        val (home, main) = openHome()
        val videos = main.requireView().findViewById<RecyclerView>(R.id.rv_video)
        // Slides and videos load asynchronously, so both are polled together. Elvis binds tighter
        // than the comparison, so a missing adapter counts as 0 items.
        waitFor { main.mViewModel.slides.value != null && videos.adapter?.itemCount ?: 0 > 0 }
        // The slide URLs must match in exactly this order, which the banner-click step below
        // relies on.
        assertEquals(listOf("article-1", "goods-1", "video-1"), main.mViewModel.slides.value!!.map { it.url })
        assertEquals(View.VISIBLE, main.requireView().findViewById<View>(R.id.ll_video).visibility)
        val titles = rows(videos).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("颈椎保健操", "如何正确测量血糖", "专家讲高血压"), titles)
        // Waits for the unread-message answer before reading the dot, so the check is not made on
        // the layout's initial visibility.
        waitFor { main.mViewModel.unReadMsgResult.value != null }
        assertEquals(View.GONE, main.requireView().findViewById<View>(R.id.tv_point_wait_message).visibility)

        // The third slide ("video-1") opens that video
        val banner = main.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner_main)
        // The pager's adapter positions run one ahead of the slide list here, so position 3 is the
        // third slide; false skips the scroll animation.
        banner.setCurrentItem(3, false)
        // Giving the banner a fixed size makes ViewPager2's inner RecyclerView bind the current
        // page. Without it, findViewHolderForAdapterPosition returns null.
        banner.measure(0, 0); banner.layout(0, 0, 1080, 400)
        // ViewPager2 keeps its RecyclerView as its only child, at index 0.
        val pager = banner.viewPager2.getChildAt(0) as RecyclerView
        pager.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // nextStartedActivity takes the latest intent the shadow recorded, so this is the slide's
        // own start.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(VideoInfoActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun aShortcutOpensTheServicePageTheBackendLinksOnlyAfterLogin() {
        val (home, main) = openHome()
        // The user is not logged in yet, so the same shortcut leads to the code-login screen
        // instead of the service page.
        main.requireView().findViewById<View>(R.id.ll_experts_service).performClick()
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        logInByCode("13912000002")
        main.requireView().findViewById<View>(R.id.ll_experts_service).performClick()
        // waitForStarted hands back the recorded start intent, and the web activity is built from
        // it so its WebView can be inspected.
        val web = Robolectric.buildActivity(InterNetHospitalWebActivity::class.java, waitForStarted(home, InterNetHospitalWebActivity::class.java)).setup().get()
        val page = shadowOf(web.findViewById<WebView>(R.id.wv_main))
        // Only the prefix is checked, because the uid value after it depends on the account just
        // logged in. The URL is passed as the failure message.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith("https://patient.web-hospital.example/find_doctor?channel=app&uid="))
        assertEquals("https://patient.web-hospital.example", page.lastAdditionalHttpHeaders["Referer"])

        // This shortcut starts no activity. It switches the home activity's pager to page index 2.
        main.requireView().findViewById<View>(R.id.ll_hulianwang).performClick()
        assertEquals(2, home.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp_main).currentItem)
    }

    @Test
    fun aHotVideoIsLikedCollectedAndShared() {
        logInByCode("13912000003")
        val (home, main) = openHome()
        val videos = main.requireView().findViewById<RecyclerView>(R.id.rv_video)
        waitFor { videos.adapter?.itemCount ?: 0 > 0 }
        // The test expects the third row to hold video id 1, which is the item the wait below
        // reads back.
        rows(videos)[2].findViewById<CheckBox>(R.id.cb_top).performClick()
        rows(videos)[2].findViewById<CheckBox>(R.id.cb_collect).performClick()
        val repo = GlobalContext.get().get<VideoReponsitory>()
        waitFor("the like and favourite") {
            // runBlocking is needed because waitFor's predicate is not a suspend function. The
            // state comes from the repository rather than from the checkboxes, so it checks what
            // was stored.
            val v = runBlocking { repo.videoList("1", 1, 20, "1") }.data!!.first { it.id == 1 }
            v.is_like == 1 && v.is_favorites == 1
        }
        // The row's word 分享 shares; no word on the row is left doing nothing
        val more = ArrayList<View>().also { rows(videos)[2].findViewsWithText(it, "更多", View.FIND_VIEWS_WITH_TEXT) }
        // FIND_VIEWS_WITH_TEXT collects every view in the row whose text contains the word, so an
        // empty list means no such label exists at all.
        assertTrue(more.isEmpty())
        rows(videos)[2].findViewById<View>(R.id.tv_share).performClick()
        // The share sheet is added to the home activity's fragment manager, so finding it there
        // shows that sharing began.
        waitFor { home.supportFragmentManager.fragments.any { it is PublicShareDialog } }
    }
}
