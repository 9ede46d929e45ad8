/*
 * Calls JPushReceiver.onNotifyMessageOpened with extras whose "doctor" field holds a nested JSON
 * string, then reads which screen the application was asked to start. Order type 1 is expected to
 * start ChatActivity directly with its order id. Type 7 and extras that do not parse start
 * HomePageActivity with an auto_jump_sys_msg extra. openedBy builds that home screen to see what
 * it starts in turn, and the outcome depends on whether a login was saved first.
 */
package com.lantavan.jingyangmicrocomputer.receiver

import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.message.MessageCenterActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A tapped push notification opens a consultation's chat, or the home screen, which opens what it points at once logged in. */
@RunWith(RobolectricTestRunner::class)
class JPushReceiverTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun anArticleNotificationOpensTheArticleThroughTheHomeScreen() {
        logInByCode("13912000057")
        // The inner JSON is escaped inside the outer string, so the receiver has to parse twice;
        // order_id "1" with order_type 7 must lead to the article detail with id "1".
        val home = tap("""{"doctor":"{\"order_id\":\"1\",\"order_type\":7}"}""")
        assertEquals(AppConstant.SysMessage.InfomationInfo, home.getSerializableExtra("auto_jump_sys_msg"))
        val opened = openedBy(home)
        assertTrue(opened.any { it.component?.className == InfomationDetaillActivity::class.java.name && it.getStringExtra(InfomationDetaillActivity.JUMP_KEY_INFOMATION_ID) == "1" })
        // Because logInByCode saved a login above, the home screen goes straight to the article
        // and never to the login screen.
        assertTrue(opened.none { it.component?.className == CodeLoginActivity::class.java.name })
    }

    @Test
    fun extrasThatDoNotParseAimAtTheMessageCentreBehindTheLogin() {
        // No login is saved in this test, so the home screen is expected to send the user to
        // CodeLoginActivity and not to the message centre.
        val home = tap("""{"doctor":"not json"}""")
        assertEquals(AppConstant.SysMessage.MessageCenter, home.getSerializableExtra("auto_jump_sys_msg"))
        val opened = openedBy(home)
        assertTrue(opened.any { it.component?.className == CodeLoginActivity::class.java.name })
        assertTrue(opened.none { it.component?.className == MessageCenterActivity::class.java.name })
    }

    @Test
    fun aConsultationNotificationOpensItsChatAtOnce() {
        val app = RuntimeEnvironment.getApplication()
        JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = """{"doctor":"{\"order_id\":\"1251\",\"order_type\":1}"}""" })
        // For a consultation the receiver starts the chat itself on the application context, with
        // no home screen in between.
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("1251", chat.getStringExtra(ChatActivity.JUMP_KEY_ORDER_ID))
    }

    private fun tap(extras: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = extras })
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomePageActivity::class.java.name, home.component!!.className)
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and the
        // test requires the receiver to set it.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        return home
    }

    private fun openedBy(home: Intent): List<Intent> {
        // setup() runs create, start, postCreate, resume and visible, so anything the home screen
        // starts during those callbacks is recorded by its shadow.
        val screen = Robolectric.buildActivity(HomePageActivity::class.java, home).setup().get()
        // generateSequence stops at the first null, so this drains the screen's queue of started
        // intents in order.
        return generateSequence { shadowOf(screen).nextStartedActivity }.toList()
    }
}
