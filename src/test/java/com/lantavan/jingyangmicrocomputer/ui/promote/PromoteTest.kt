/*
 * Checks the invite feature from end to end: the invite screen's count, copy and share, the
 * inviters' ranking, the user's own invitation records and the share poster. inviteAFriend sets up
 * each case by having a friend log in for the first time with the user's promo code, then logging
 * the user back in, so the screens built afterwards show the inviter's view. Each test uses its
 * own pair of phone numbers, and Koin is stopped after every test.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.waitFor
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
import org.robolectric.shadows.ShadowToast

/** The invite screen (code, copy, share), the ranking, my invitation records and the poster. */
@RunWith(RobolectricTestRunner::class)
class PromoteTest {

    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theInviteScreenCountsTheInvitedAndCopiesTheLink() {
        val code = inviteAFriend("13916000020", "13916000021")
        val promote = Robolectric.buildActivity(PromoteActivity::class.java).setup().get()
        // The screen's values are read only once its invite list has loaded.
        waitFor { promote.mViewModel.inviteList.value != null }
        // One friend was invited, so the count reads one person.
        assertEquals("1人", promote.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals("50元", promote.findViewById<TextView>(R.id.tv_title_2).text.toString())
        promote.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = (promote.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied text is the invite link, which ends with this user's code as its code
        // parameter.
        assertTrue(clip.getItemAt(0).text.endsWith("?code=$code"))
        promote.findViewById<View>(R.id.tv_tuiguang).performClick()
        val share = shadowOf(promote).nextStartedActivity
        assertEquals(PromoteShareActivity::class.java.name, share.component!!.className)
        // The share screen is started with the same code under SHARE_CODE.
        assertEquals(code, share.getStringExtra(PromoteShareActivity.SHARE_CODE))
    }

    @Test
    fun theRankingShowsTheUserAmongTheInviters() {
        inviteAFriend("13916000022", "13916000023")
        val ranking = Robolectric.buildActivity(InviteListActivity::class.java).setup().get()
        waitFor { ranking.mViewModel.inviteList.value != null }
        // The header shows the user by nickname, with an invite count of one.
        assertEquals("用户0022", ranking.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals("1", ranking.findViewById<TextView>(R.id.tv_user_num).text.toString())
        val rows = (ranking.findViewById<RecyclerView>(R.id.rc_ranking).adapter as inviteItemAdapter).data
        val mine = rows.indexOfFirst { it.nickname == "用户0022" }
        // The rank shown is the 1-based position of the user's row in the ranking list; for
        // example, a row at index 0 reads 1.
        assertEquals((mine + 1).toString(), ranking.findViewById<TextView>(R.id.tv_sort).text.toString())
    }

    @Test
    fun myRecordsListTheInvitedFriendWithTheBonus() {
        inviteAFriend("13916000024", "13916000025")
        val records = Robolectric.buildActivity(PromoteHistoryActivity::class.java).setup().get()
        waitFor { records.mViewModel.promoteHistoryRs.value != null }
        val header = records.adapter.headerLayout!!
        assertEquals("1", header.findViewById<TextView>(R.id.tv_person).text.toString())
        // The records header counts one invited person and a bonus of 5, and the single record
        // holds the friend's number.
        assertEquals("5", header.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("13916000025", records.datas.single().mobile)
    }

    @Test
    fun thePosterShowsTheCodeAndClosesOnceShared() {
        val poster = Robolectric.buildActivity(PromoteShareActivity::class.java,
            Intent().putExtra(PromoteShareActivity.SHARE_URL, "").putExtra(PromoteShareActivity.SHARE_CODE, "JK0001")).setup().get()
        // The poster labels the code it was given as its invite code.
        assertEquals("邀请码：JK0001", poster.findViewById<TextView>(R.id.tv_user_name).text.toString())
        poster.findViewById<View>(R.id.iv_share_weixin).performClick()
        // Choosing the WeChat share closes the poster.
        assertTrue(poster.isFinishing)
    }

    /** The friend logs in for the first time with the user's code; then the user logs in again. Returns the code. */
    private fun inviteAFriend(phone: String, friend: String): String {
        // The order of steps matters. The code is fetched while the user is logged in and saved so
        // that the friend's first login carries it. It is then overwritten, and the user logs in
        // last, so later screens belong to the inviter.
        val users = GlobalContext.get().get<UserRepository>()
        logInByCode(phone)
        val code = runBlocking { users.getUserExtentCode() }.data!!.promo_code
        users.saveUserPromoCode(code)
        logInByCode(friend)
        users.saveUserPromoCode("")
        logInByCode(phone)
        return code
    }
}
