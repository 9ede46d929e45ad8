package com.lantavan.jingyangmicrocomputer.util.video

import com.lantavan.jingyangmicrocomputer.common.video.AppBaseVideoView

/**
 * 列表/轮播中的视频切到详情页时接着播放：先保存播放状态，详情页的播放器再接过去
 */
object SwitchUtil {

    private var sSwitchVideo: AppBaseVideoView? = null

    /**
     * Keeps a copy of the playing video's state (url, title, play state) for the next page.
     */
    fun savePlayState(switchVideo: AppBaseVideoView) {
        sSwitchVideo = switchVideo.saveState()
    }

    /**
     * Points the next page's player at the same video without setting it up anew.
     */
    fun optionPlayer(gsyVideoPlayer: AppBaseVideoView, url: String, cache: Boolean, title: String) {
        gsyVideoPlayer.setSwitchUrl(url)
        gsyVideoPlayer.setSwitchCache(cache)
        gsyVideoPlayer.setSwitchTitle(title)
    }

    /**
     * The player takes the saved state over; with nothing saved it keeps its own.
     */
    fun clonePlayState(switchVideo: AppBaseVideoView) {
        sSwitchVideo?.let { switchVideo.cloneState(it) }
    }

    fun release() {
        sSwitchVideo = null
    }
}
