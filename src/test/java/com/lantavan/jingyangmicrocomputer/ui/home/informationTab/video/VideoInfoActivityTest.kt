package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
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

/** J19: watch a video, like and favourite it (kept by the server), comment on it (not with an empty text), share it. */
@RunWith(RobolectricTestRunner::class)
class VideoInfoActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun likeFavouriteCommentAndShareAVideo() {
        logInByCode("13912000031")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        VideoInfoActivity.goThis(from, "5")
        val watch = Robolectric.buildActivity(VideoInfoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        waitFor { watch.mViewModel.infoRes.value != null && watch.mAdapter.data.isNotEmpty() }
        assertEquals("八段锦入门", watch.findViewById<TextView>(R.id.tv_title).text.toString())
        val like = watch.findViewById<CheckBox>(R.id.cb_video_top)
        val likes = like.text.toString().toInt()
        like.performClick()
        watch.findViewById<CheckBox>(R.id.cb_video_collect).performClick()
        assertEquals("${likes + 1}", like.text.toString())
        val videos = GlobalContext.get().get<VideoReponsitory>()
        waitFor("the like and favourite") { runBlocking { videos.videoDetail("5") }.data!!.run { is_like == 1 && is_favorites == 1 } }

        watch.findViewById<View>(R.id.tv_comment).performClick()
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.include_pop_comment).visibility)
        val send = watch.findViewById<TextView>(R.id.tv_send)
        assertFalse(send.isEnabled)
        watch.findViewById<EditText>(R.id.et_comment).setText("讲得很清楚")
        assertTrue(send.isEnabled)
        send.performClick()
        waitFor { watch.mViewModel.videoCommentResult.value?.any { it.content == "讲得很清楚" } == true }
        assertEquals("回复成功!!", ShadowToast.getTextOfLatestToast())
        assertFalse(send.isEnabled)

        watch.findViewById<View>(R.id.tv_share_weixin).performClick()
        assertFalse(watch.isFinishing)
    }
}
