/*
 * Tests the home screen's information tab. HomePageActivity reaches the tab either by index 1 or
 * through the home page's more-videos link, and pages finds the InformationFragment or
 * VideoFragment in InformationTabFragment's child fragment manager. Each test waits until that
 * fragment's view model holds its first list. It then checks the category tabs and the row titles,
 * switches category and checks the new titles. Opening an article starts CodeLoginActivity until
 * logInByCode has run, and then InfomationDetaillActivity with the article id. The video test
 * checks a like on the server through VideoReponsitory, the share sheet and the jump to
 * VideoInfoActivity.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.rows
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.InformationTabFragment
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.information.InformationFragment
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoFragment
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicShareDialog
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

/** Articles by category, one opened after login; videos by category, liked and shared from the list. */
@RunWith(RobolectricTestRunner::class)
class InformationTabTest {

    @After
    fun tearDown() = stopKoin()

    /** The information tab's article and video pages, which live in the tab's own fragment manager. */
    private fun pages(home: HomePageActivity) = home.supportFragmentManager.fragments
        .filterIsInstance<InformationTabFragment>().flatMap { it.childFragmentManager.fragments }

    /**
     * Reads tv_title from each row that rows yields, in order, so comparing against a list checks
     * both the items and their order.
     */
    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }

    @Test
    fun articlesOfEachCategoryAndOneOpensOnlyAfterLogin() {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().visible().get()
        // Index 1 selects the information tab; the wait below accepts the first article page whose
        // advistoryList has been set.
        home.setCurrentIndex(1)
        waitFor { pages(home).any { it is InformationFragment && it.mViewModel.advistoryList.value != null } }
        val articles = pages(home).filterIsInstance<InformationFragment>().first()
        val tabs = articles.requireView().findViewById<TabLayout>(R.id.tl_infomation)
        assertEquals(listOf("养生保健", "疾病科普", "饮食营养", "运动健身"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = articles.requireView().findViewById<RecyclerView>(R.id.rv_infomation)
        assertEquals(listOf("午睡多久最养人", "秋冬进补的三个误区", "春季养生：早睡早起身体好"), titles(list))

        // Tab 3 is the last category, 运动健身; the list is polled until it holds that category's one
        // article.
        tabs.getTabAt(3)!!.select()
        waitFor { titles(list) == listOf("每天走多少步最合适") }

        // With no one logged in, the tap starts CodeLoginActivity instead of the article, and
        // nextStartedActivity takes that intent off the shadow's queue.
        rows(list)[0].performClick()
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        logInByCode("13912000011")
        // After logging in, the same row is started for a result, and the article id arrives as
        // the String extra "8".
        rows(list)[0].performClick()
        val read = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(InfomationDetaillActivity::class.java.name, read.component!!.className)
        assertEquals("8", read.getStringExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_ID))
    }

    @Test
    fun moreVideosOnHomeShowTheVideosOfEachCategory() {
        logInByCode("13912000012")
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().visible().get()
        val main = home.findViewById<View>(R.id.tv_video_more)
        // The more link is clicked only once it has a listener, which is attached some time after
        // setup returns.
        waitFor { main.hasOnClickListeners() }
        main.performClick()
        waitFor { pages(home).any { it is VideoFragment && it.mViewModel.videoListResult.value != null } }
        val videos = pages(home).filterIsInstance<VideoFragment>().first()
        val tabs = videos.requireView().findViewById<TabLayout>(R.id.tl_infomation)
        assertEquals(listOf("热门", "慢病管理", "中医养生"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = videos.requireView().findViewById<RecyclerView>(R.id.rv_infomation)
        waitFor { titles(list) == listOf("颈椎保健操", "如何正确测量血糖", "专家讲高血压") }
        // Calls idleMain twenty times with a 50 ms sleep after each, about one second in all,
        // before the category is switched.
        repeat(20) { idleMain(); Thread.sleep(50) }
        tabs.getTabAt(1)!!.select()
        waitFor { titles(list) == listOf("痛风饮食指导", "冠心病的预防") }

        // cb_top on the second row of the 慢病管理 list is clicked; the check below ties that row to
        // video id 3.
        rows(list)[1].findViewById<CheckBox>(R.id.cb_top).performClick()
        val repo = GlobalContext.get().get<VideoReponsitory>()
        // Calls the suspending videoList with "2", 1, 10, "1" under runBlocking and passes once
        // the item with id 3 reports is_like 1. The "2" matches the catId checked at the end.
        waitFor("the like") { runBlocking { repo.videoList("2", 1, 10, "1") }.data!!.first { it.id == 3 }.is_like == 1 }
        rows(list)[1].findViewById<View>(R.id.tv_share).performClick()
        // The share sheet is looked up in the activity's own fragment manager, not in the tab's
        // child manager.
        waitFor("the share sheet") { home.supportFragmentManager.fragments.any { it is PublicShareDialog } }
        rows(list)[1].findViewById<View>(R.id.video_item).performClick()
        // The watch intent carries the tapped row's category as the String extra catId, "2", the
        // same value used for the second tab's query above.
        val watch = shadowOf(home).nextStartedActivity
        assertEquals(VideoInfoActivity::class.java.name, watch.component!!.className)
        assertEquals("2", watch.getStringExtra("catId"))
    }
}
