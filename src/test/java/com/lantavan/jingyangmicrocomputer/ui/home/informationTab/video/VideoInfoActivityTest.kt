/*
 * Tests the video detail screen. Each test starts VideoInfoActivity the way the app does: it calls
 * goThis from a plain FragmentActivity and builds the screen from the intent the shadow recorded.
 * The first test likes and favourites video 5 and reads the detail back through VideoReponsitory
 * from Koin. It then opens the comment box, checks that send follows whether the text is empty,
 * sends a comment and shares. The second taps 回复 on two comments in turn and reads the server's
 * comment tree to check where each reply landed.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.waitFor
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

/** Watch a video, like and favourite it (kept by the server), comment on it (not with an empty text), share it. */
@RunWith(RobolectricTestRunner::class)
class VideoInfoActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun likeFavouriteCommentAndShareAVideo() {
        logInByCode("13912000031")
        // The bare host activity only gives goThis a context to start from; the screen under test
        // is built from the intent it records.
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        VideoInfoActivity.goThis(from, "5")
        val watch = Robolectric.buildActivity(VideoInfoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Both the detail and the adapter's data must be in before the title and the like count
        // are read.
        waitFor { watch.mViewModel.infoRes.value != null && watch.mAdapter.data.isNotEmpty() }
        assertEquals("八段锦入门", watch.findViewById<TextView>(R.id.tv_title).text.toString())
        val like = watch.findViewById<CheckBox>(R.id.cb_video_top)
        // The like count is the checkbox's own text parsed as an Int. It must grow by exactly one
        // right after the clicks, with no wait in between.
        val likes = like.text.toString().toInt()
        like.performClick()
        watch.findViewById<CheckBox>(R.id.cb_video_collect).performClick()
        assertEquals("${likes + 1}", like.text.toString())
        val videos = GlobalContext.get().get<VideoReponsitory>()
        // Polls videoDetail("5") until is_like and is_favorites both read 1, which shows that both
        // clicks reached the server.
        waitFor("the like and favourite") { runBlocking { videos.videoDetail("5") }.data!!.run { is_like == 1 && is_favorites == 1 } }

        watch.findViewById<View>(R.id.tv_comment).performClick()
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.include_pop_comment).visibility)
        val send = watch.findViewById<TextView>(R.id.tv_send)
        // send is disabled while et_comment is empty and becomes enabled as soon as text is set,
        // with no click needed.
        assertFalse(send.isEnabled)
        watch.findViewById<EditText>(R.id.et_comment).setText("讲得很清楚")
        assertTrue(send.isEnabled)
        send.performClick()
        waitFor { watch.mViewModel.videoCommentResult.value?.any { it.content == "讲得很清楚" } == true }
        assertEquals("回复成功!!", ShadowToast.getTextOfLatestToast())
        // After a successful send the 回复成功!! toast shows and send is disabled again.
        assertFalse(send.isEnabled)

        watch.findViewById<View>(R.id.tv_share_weixin).performClick()
        // Sharing to WeChat must leave the activity running.
        assertFalse(watch.isFinishing)
    }

    /** A reply goes to the comment whose 回复 was tapped, the first one's as well as a later one's; the next comment after it is no reply. */
    @Test
    fun aReplyGoesToTheTappedComment() {
        logInByCode("13912000032")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        VideoInfoActivity.goThis(from, "1")
        val watch = Robolectric.buildActivity(VideoInfoActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        // Video 1 starts with two top-level comments. Their ids in list order are kept and later
        // checked to be 4 then 1.
        waitFor("the comments") { watch.mViewModel.videoCommentResult.value?.size == 2 }
        // tv_comment opens the comment box once, and it stays in use for every send below.
        watch.findViewById<View>(R.id.tv_comment).performClick()
        val comments = watch.mViewModel.videoCommentResult.value!!.map { it.id }
        // Position 0 is comment 4 and position 1 is comment 1. Each pass taps 回复 on that row,
        // types and sends, then waits until a sub-comment with that text appears anywhere in the
        // list.
        for ((position, text) in listOf(0 to "血压稳的话每天量一次就行", 1 to "说得对")) {
            row(watch.findViewById<RecyclerView>(R.id.rv_main_comment), position).findViewById<View>(R.id.tv_return_comment).performClick()
            watch.findViewById<EditText>(R.id.et_comment).setText(text)
            watch.findViewById<View>(R.id.tv_send).performClick()
            waitFor("the reply") { watch.mViewModel.videoCommentResult.value!!.any { c -> c.sub.orEmpty().any { it.content == text } } }
        }
        // This send follows the replies with no 回复 tapped first, so it must land as a top-level
        // comment, not in any sub list.
        watch.findViewById<EditText>(R.id.et_comment).setText("收藏了")
        watch.findViewById<View>(R.id.tv_send).performClick()
        waitFor("the comment after the replies") { watch.mViewModel.videoCommentResult.value!!.any { it.content == "收藏了" } }
        // The server's tree is read directly with queryuserComments("1", "video", "1") and is not
        // taken from the screen.
        val server = runBlocking { GlobalContext.get().get<VideoReponsitory>().queryuserComments("1", "video", "1") }.data!!
        assertEquals(listOf(4, 1), comments)
        // Comment 4 must hold only the first reply, so the second reply did not go to the first
        // comment tapped.
        assertEquals(listOf("血压稳的话每天量一次就行"), server.single { it.id == 4 }.sub.orEmpty().map { it.content })
        // The second reply sits under comment 1 with parent_id 1.
        assertEquals(1, server.single { it.id == 1 }.sub.orEmpty().single { it.content == "说得对" }.parent_id)
    }
}
