/*
 * Drives the three search screens: SearchMainActivity's combined search, SearchInfomationActivity
 * for articles and SearchVideoActivity for videos. Each search goes through search(), which types
 * into the ClearableEditText and taps its search button. Results are read from the adapter's data
 * with rows() and tapped through row(), which scrolls to an adapter position and lets the main
 * looper run so the row's view holder exists. Navigation is checked through the intents each
 * screen started, and saved keywords are read back from the history layout of a newly built
 * instance. The first three tests make no login call, and the fourth checks that the login screen
 * opens first.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.ClearableEditText
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.VideoSearchReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The global search, the article search and the video search, each with its own history. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * Stopping Koin after each test gives the next one a fresh context.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun globalSearchShowsArticlesAndVideosLeadsToMoreAndKeepsTheKeyword() {
        // visible() shows the window so list rows are laid out and can be found by position.
        val search = Robolectric.buildActivity(SearchMainActivity::class.java).setup().visible().get()
        search(search.findViewById(R.id.et_search), "高血压")
        val articles = search.findViewById<RecyclerView>(R.id.rv_article)
        waitFor("the results") { search.mViewModel.mainSearchResult.value != null }
        // any() checks that the row is present without depending on the order of results.
        assertTrue(rows<AdvistoryListItemRs>(articles).any { it.post_title == "高血压患者的日常注意事项" })
        assertTrue(rows<VideoListRs>(search.findViewById(R.id.rv_video)).any { it.video_title == "专家讲高血压" })
        // The history section is hidden while results are shown.
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_saerch_history).visibility)

        (articles.adapter as BaseQuickAdapter<*, *>).headerLayout!!.findViewById<View>(R.id.tv_more).performClick()
        val more = shadowOf(search).nextStartedActivity
        assertEquals(SearchInfomationActivity::class.java.name, more.component!!.className)
        assertEquals("高血压", more.getStringExtra(SearchInfomationActivity.JUMP_SEARCH_KEY))

        // A second instance still lists the keyword, so the history outlives the activity that
        // saved it.
        val again = Robolectric.buildActivity(SearchMainActivity::class.java).setup().get()
        val history = again.findViewById<FlexboxLayout>(R.id.fl_search)
        assertEquals("高血压", history.getChildAt(0).findViewById<TextView>(R.id.tv_item_search_label).text.toString())
        // Deleting the history hides its section and removes every label view.
        again.findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_saerch_history).visibility)
        assertEquals(0, history.childCount)
    }

    /** The video rows sit under the list's header: the first and the last each open their own video. */
    @Test
    fun globalSearchVideoRowsOpenTheTappedVideo() {
        val search = Robolectric.buildActivity(SearchMainActivity::class.java).setup().visible().get()
        search(search.findViewById(R.id.et_search), "正确")
        val videos = search.findViewById<RecyclerView>(R.id.rv_video)
        // Exactly two videos must be bound before rows are tapped.
        waitFor("the videos") { rows<VideoListRs>(videos).size == 2 }
        assertEquals(listOf("艾灸的正确方法", "如何正确测量血糖"), rows<VideoListRs>(videos).map { it.video_title })
        // Each pair is an adapter position and the id that the opened VideoInfoActivity must
        // receive.
        for ((position, id) in listOf(1 to "6", 2 to "2")) {
            // The tap goes to the player's thumbnail, not to the whole row.
            row(videos, position).findViewById<VideoPlayOnlyClickView>(R.id.video_item).thumbImageView.performClick()
            val watch = shadowOf(search).nextStartedActivity
            assertEquals(VideoInfoActivity::class.java.name, watch.component!!.className)
            assertEquals(id, watch.getParcelableExtra<VideoCacheBean>("requestParamKey")!!.id)
        }
    }

    @Test
    fun aPartnerHospitalOpensItsWebServiceAndAnotherItsOwnPage() {
        val search = Robolectric.buildActivity(SearchMainActivity::class.java).setup().visible().get()
        search(search.findViewById(R.id.et_search), "互联网医院")
        val hospitals = search.findViewById<RecyclerView>(R.id.rv_hospital)
        waitFor("the hospitals") { search.mViewModel.mainSearchResult.value != null }
        // Checks both which hospitals are returned and their order.
        assertEquals(listOf("康宁互联网医院", "安心互联网医院", "仁心中医互联网医院"), rows<InternetHospitalListRs.Item>(hospitals).map { it.title })
        // Adapter position 1 opens the web activity, which is waited for; position 3 below opens
        // HospitalInfoActivity at once.
        row(hospitals, 1).performClick()
        val web = waitForStarted(search, InterNetHospitalWebActivity::class.java)
        assertTrue(web.getStringExtra("queryUrl")!!.startsWith("https://hospital-1.service.example/index?channel=app"))
        row(hospitals, 3).performClick()
        val own = shadowOf(search).nextStartedActivity
        assertEquals(HospitalInfoActivity::class.java.name, own.component!!.className)
        assertEquals("3", own.getStringExtra("hospitalId"))
    }

    @Test
    fun theQuickInquiryHeaderAsksForALoginThenOpensTheHospitalsPage() {
        // No visible() here, because only the header view is used, not list rows.
        val search = Robolectric.buildActivity(SearchMainActivity::class.java).setup().get()
        val doctors = search.findViewById<RecyclerView>(R.id.rv_doctor).adapter as BaseQuickAdapter<*, *>
        val quick = doctors.headerLayout!!.findViewById<View>(R.id.tv_search_inquiry)
        quick.performClick()
        // While no one is logged in, the header tap only opens the code login screen.
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        logInByCode("13912000058")
        // After login, the same header view opens the hospital web page without rebuilding the
        // screen.
        quick.performClick()
        val web = waitForStarted(search, InterNetHospitalWebActivity::class.java)
        assertTrue(web.getStringExtra("queryUrl")!!.startsWith("https://patient.portal.example/quick_inquery?channel=app&uid="))
    }

    @Test
    fun articleSearchOpensAnArticleAndShowsTheEmptyText() {
        logInByCode("13912000052")
        // The jumpSearchKey extra starts a search, so results arrive without a tap.
        val search = open(SearchInfomationActivity::class.java, "早睡")
        val list = search.findViewById<RecyclerView>(R.id.rv_main)
        waitFor("the articles") { rows<AdvistoryListItemRs>(list).isNotEmpty() }
        assertEquals("春季养生：早睡早起身体好", rows<AdvistoryListItemRs>(list)[0].post_title)
        row(list, 0).performClick()
        val read = shadowOf(search).nextStartedActivity
        assertEquals(InfomationDetaillActivity::class.java.name, read.component!!.className)
        assertEquals("1", read.getStringExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_ID))

        // A keyword with no matches empties the list and shows the adapter's empty layout.
        search(search.findViewById(R.id.et_search), "没有这种文章")
        waitFor("the empty answer") { rows<AdvistoryListItemRs>(list).isEmpty() }
        val empty = (list.adapter as BaseQuickAdapter<*, *>).emptyLayout!!
        assertEquals("暂无搜索结果", empty.findViewById<TextView>(R.id.tv_empty_text).text.toString())
        // A new instance with an empty key shows the history: the extra's keyword and the typed
        // one make two entries.
        val history = open(SearchInfomationActivity::class.java, "").findViewById<FlexboxLayout>(R.id.fl_search)
        assertEquals(2, history.childCount)
    }

    @Test
    fun videoSearchFavouriteReachesTheServerAndARowOpensTheVideo() {
        logInByCode("13912000053")
        val search = open(SearchVideoActivity::class.java, "高血压")
        val list = search.findViewById<RecyclerView>(R.id.rv_main)
        waitFor("the videos") { rows<VideoListRs>(list).isNotEmpty() }
        // The checkbox tap sets is_favorites on the row's data right away.
        row(list, 0).findViewById<CheckBox>(R.id.cb_collect).performClick()
        assertEquals(1, rows<VideoListRs>(list)[0].is_favorites)
        row(list, 0).performClick()
        val watch = shadowOf(search).nextStartedActivity
        assertEquals(VideoInfoActivity::class.java.name, watch.component!!.className)
        assertEquals("1", watch.getParcelableExtra<VideoCacheBean>("requestParamKey")!!.id)

        val videos = GlobalContext.get().get<VideoSearchReponsitory>()
        // The server side is checked by searching again for the same keyword and polling until the
        // first result is marked as a favourite.
        waitFor("the server's favourite") { runBlocking { videos.searchVideo("高血压", "1", "10") }.data[0].is_favorites == 1 }
    }

    /**
     * Types the keyword into the inner field and taps the field's own search text.
     */
    private fun search(field: ClearableEditText, keyword: String) {
        field.mEtMain.setText(keyword)
        field.mTvSearch.performClick()
    }

    /**
     * The key goes in the jumpSearchKey extra; an empty key opens the screen just to read its
     * history.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, key: String): T =
        Robolectric.buildActivity(cls, Intent().putExtra("jumpSearchKey", key)).setup().visible().get()

    /**
     * Scrolling alone does not bind the row; idling the main looper for 100 ms lets the
     * RecyclerView lay it out, and the !! fails the test if the row at that position is still not
     * bound.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns only the adapter's data list, so its indices can differ from the adapter positions
     * that row() uses when the list has a header.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data
}
