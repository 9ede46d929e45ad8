/*
 * Banner player for a detail page that uses the default screen scaling, loops playback and offers
 * a mute toggle whose state is persisted in UserState. During init the shared GSYVideoManager mute
 * flag is seeded from the stored preference and the icon is drawn to match. Each tap on the icon
 * flips the manager flag, writes the new value back to UserState and then redraws the icon.
 */
package com.lantavan.jingyangmicrocomputer.common.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class VideoDetailBannerView : AppBaseVideoView {

    lateinit var ivCloseMusic: ImageView

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    override fun initShowType() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
    }

    override fun init(context: Context) {
        super.init(context)
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        // Must be bound before updateViewByMusicState runs, since reading the lateinit field
        // earlier would throw.
        ivCloseMusic = findViewById(R.id.iv_close_music)
        // The mute flag sits on the GSYVideoManager singleton, so it affects whatever player the
        // manager is driving, not just this view.
        GSYVideoManager.instance().isNeedMute = UserState.getVideoCloseMusice()
        updateViewByMusicState()
        ivCloseMusic.setOnClickListener {
            GSYVideoManager.instance().isNeedMute = !GSYVideoManager.instance().isNeedMute
            UserState.setVideoCloseMusice(GSYVideoManager.instance().isNeedMute)
            updateViewByMusicState()
        }
        isLooping = true
    }

    /**
     * Reads the stored preference rather than the manager flag, which is why the click handler
     * saves the flag before redrawing the icon.
     */
    private fun updateViewByMusicState() {
        ivCloseMusic.setImageResource(
            if (!UserState.getVideoCloseMusice()) R.mipmap.icon_open_music else R.mipmap.icon_close_music
        )
    }

    override fun getLayoutId() = R.layout.video_detail_banner
}
