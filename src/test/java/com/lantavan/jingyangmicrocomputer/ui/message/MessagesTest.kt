/*
 * Checks the message centre, the system message list and the notice screens under Robolectric,
 * using the repositories Koin provides. Each test logs in, builds the activity (visible where rows
 * are clicked) and waits until its adapter or list data arrives. It then clicks rows or headers
 * and reads the intent each click started from `shadowOf(...).nextStartedActivity`. Where the
 * started screen's own behaviour matters, the test builds that screen from the same intent. The
 * private `row` helper scrolls the list and idles the looper before asking for a view holder,
 * because `RecyclerView` only creates holders during layout. Koin is stopped after each test.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The message centre, system messages (and the full-screen image), notices (an unknown one refused); the seeded user 13912000051. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theCentreShowsConsultationsTheSystemAndNoticeHeadersOpensAChatAndDeletesIt() {
        logInByCode("13912000051")
        // `visible()` attaches the activity's window, so the list can lay out and `row` can find
        // holders.
        val centre = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().visible().get()
        // Both headers are filled in only after their data arrives, so the wait covers them as
        // well as the rows.
        waitFor("the rows and headers") { centre.mAdapter.data.isNotEmpty() && centre.sysHeader != null && centre.noticeHeader != null }
        assertEquals("张明", centre.mAdapter.data[0].doctor_name)
        assertEquals("建议睡前少看手机，先调整作息一周。", centre.mAdapter.data[0].sub.last_msg!!.msg)
        // The latest system message is an image, so the header shows the image placeholder text
        // rather than a message body.
        assertEquals("[图片]", centre.sysHeader!!.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(View.VISIBLE, centre.sysHeader!!.findViewById<View>(R.id.view_red_point).visibility)
        assertEquals("春节期间在线问诊正常服务", centre.noticeHeader!!.findViewById<TextView>(R.id.tv_message).text.toString())
        centre.noticeHeader!!.performClick()
        // `nextStartedActivity` takes the intent off Robolectric's queue, so the chat check below
        // sees only the row's intent.
        assertEquals(NoticeMessageActivity::class.java.name, shadowOf(centre).nextStartedActivity.component!!.className)

        val list = centre.findViewById<RecyclerView>(R.id.rv_main)
        // Consultation rows come after the headers, so the first one sits at `headerLayoutCount`,
        // not at 0.
        row(list, centre.mAdapter.headerLayoutCount).findViewById<View>(R.id.ll_main).performClick()
        val chat = shadowOf(centre).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("1251", chat.getStringExtra(ChatActivity.JUMP_KEY_ORDER_ID))
        // Same position again: opening the chat only queued an intent, so the row is still in the
        // list.
        row(list, centre.mAdapter.headerLayoutCount).findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Waits for both the toast and the emptied adapter; the list held one consultation, so
        // deleting it leaves none.
        waitFor("the deletion") { ShadowToast.getTextOfLatestToast() == "删除成功" && centre.mAdapter.data.isEmpty() }
    }

    @Test
    fun systemMessagesOpenWhatTheyPointAtAndCountAsRead() {
        logInByCode("13912000051")
        val messages = Robolectric.buildActivity(SysMessageActivity::class.java).setup().visible().get()
        // Waits for exactly three messages; the titles below fix their order.
        waitFor("the messages") { messages.mData.size == 3 }
        assertEquals(listOf("活动海报", "健康资讯推荐", "欢迎加入"), messages.mData.map { it.title })
        val list = messages.findViewById<RecyclerView>(R.id.rv_main)
        assertEquals("[图片]", row(list, 0).findViewById<TextView>(R.id.tv_message).text.toString())

        // The first message is an image, so its click opens the full-screen image with the image
        // URL as its extra.
        row(list, 0).performClick()
        val image = shadowOf(messages).nextStartedActivity
        assertEquals(PublicImageShowActivity::class.java.name, image.component!!.className)
        assertTrue(image.getStringExtra(PublicImageShowActivity.JUMP_KEY)!!.endsWith("/static/article-1.png"))

        row(list, 1).performClick()
        val article = shadowOf(messages).nextStartedActivity
        assertEquals(InfomationDetaillActivity::class.java.name, article.component!!.className)
        assertEquals("1", article.getStringExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_ID))
        // The third message points at nothing, so its click starts no screen and the queue stays
        // empty.
        row(list, 2).performClick()
        assertNull(shadowOf(messages).nextStartedActivity)
        // The image screen is built from the intent captured above, so it receives the same
        // `JUMP_KEY` extra; tapping the photo view finishes it.
        val shown = Robolectric.buildActivity(PublicImageShowActivity::class.java, image).setup().get()
        shown.findViewById<View>(R.id.pv_main).performClick()
        assertTrue(shown.isFinishing)

        val doctors = GlobalContext.get().get<DoctorReponsitory>()
        // After the opens above, the server's unread system count is polled until it reads 1.
        waitFor("the server's unread count") { runBlocking { doctors.getUnReadSystemMsg() }.data?.unread_sys_mg == 1 }
    }

    @Test
    fun noticesListNewestFirstAndOneOpensWithItsContent() {
        logInByCode("13912000051")
        val notices = Robolectric.buildActivity(NoticeMessageActivity::class.java).setup().visible().get()
        // Exactly two notices; the first in the list must be the newest.
        waitFor("the notices") { notices.mData.size == 2 }
        assertEquals("春节期间服务安排", notices.mData[0].title)
        row(notices.findViewById(R.id.rv_main), 0).performClick()
        val open: Intent = shadowOf(notices).nextStartedActivity
        assertEquals(NoticeMsgShowActivity::class.java.name, open.component!!.className)

        val notice = Robolectric.buildActivity(NoticeMsgShowActivity::class.java, open).setup().get()
        val title = notice.findViewById<TextView>(R.id.tv_title)
        waitFor("the notice") { title.text.toString() == "春节期间服务安排" }
        assertTrue(notice.findViewById<TextView>(R.id.tv_content).text.contains("物流配送时效可能延迟"))
        // An unknown notice id under `jump_data` is refused with a toast instead of an empty
        // screen.
        Robolectric.buildActivity(NoticeMsgShowActivity::class.java, Intent().putExtra("jump_data", "9999")).setup()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "公告不存在" }
    }

    /** A row of the list once the list has laid out its latest data. */
    private fun row(list: RecyclerView, position: Int): View {
        // `scrollToPosition` only queues the scroll, and idling the main looper for 100 ms lets
        // layout run so the holder exists. The `!!` fails the test if the position is still not
        // laid out.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
