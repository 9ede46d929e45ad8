/*
 * RecyclerView autoplay logic. When scrolling stops, playVideo starts a player. While scrolling,
 * onScroll releases the player this helper started once its play position leaves the first..last
 * visible range. mPlaying is the only state and records only players this helper started.
 */
package com.lantavan.jingyangmicrocomputer.util.video

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * 列表视频自动播放：停止滚动后，播放器（id playId）中心落在 rangeTop..rangeBottom（屏幕纵坐标）内的
 * 第一个视频开始播放；正在播放的视频滑出可见范围就停止。
 */
class ScrollCalculatorHelper(
    private val playId: Int,
    private val rangeTop: Int,
    private val rangeBottom: Int
) {

    private var mPlaying: GSYBaseVideoPlayer? = null

    fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view)
        }
    }

    /**
     * visibleItemCount is last minus first; only the first and last positions are needed here.
     */
    fun onScroll(view: RecyclerView, firstVisibleItem: Int, lastVisibleItem: Int, visibleItemCount: Int) {
        val playing = mPlaying ?: return
        val position = playing.playPosition
        if (playing.isInPlayingState && (position < firstVisibleItem || position > lastVisibleItem)) {
            mPlaying = null
            GSYVideoManager.releaseAllVideos()
        }
    }

    private fun playVideo(view: RecyclerView) {
        val layoutManager = view.layoutManager ?: return
        val location = IntArray(2)
        for (i in 0 until layoutManager.childCount) {
            // Children with no view of id playId, or whose view is not a GSYBaseVideoPlayer, are
            // skipped.
            val player = layoutManager.getChildAt(i)?.findViewById<View>(playId) as? GSYBaseVideoPlayer ?: continue
            player.getLocationOnScreen(location)
            val center = location[1] + player.height / 2
            // Example: with range 300..900, a player whose top is at 500 and whose height is 400
            // has its center at 700, so it qualifies. The loop stops at the first such child even
            // if that child is already playing.
            if (center in rangeTop..rangeBottom) {
                if (!player.isInPlayingState) {
                    mPlaying = player
                    player.startPlayLogic()
                }
                return
            }
        }
    }
}
