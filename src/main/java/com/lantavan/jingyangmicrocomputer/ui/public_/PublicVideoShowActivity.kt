/*
 * Plays a product-banner video full screen in its own activity, opened by goThis with a scene
 * transition from the banner's player view. goThis packs a VideoCacheBean into the intent, and
 * initView reads it and finishes at once when it is absent. Otherwise initVideoPlay either takes
 * over the banner's running playback through SwitchUtil (isPlay true) or sets the URL up afresh
 * and starts it after a 500 ms delay. Back first leaves window fullscreen, pause and resume go to
 * the current player, and onDestroy releases the orientation listener and SwitchUtil.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.video.AppBaseVideoView
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.util.video.SwitchUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

/**
 * description: 查看视频
 * 商品轮播里的视频全屏播放；轮播中正在播放时接着播放(需要传入轮播里的播放器做共享动画)
 */
class PublicVideoShowActivity : MBaseActivity<EmptyViewModel>() {

    private lateinit var mVideoCacheBean: VideoCacheBean
    /**
     * Created only inside initVideoPlay, so onBackPressed and onDestroy check isInitialized: when
     * the bean is missing, initView returns before this is made.
     */
    private lateinit var mOrientationUtils: OrientationUtils

    override fun initViewModel(): EmptyViewModel {
        return EmptyViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_public_video_show
    }

    override fun initView() {
        // goThis always puts the bean; without it there is nothing to play.
        val bean = intent.getParcelableExtra<VideoCacheBean>(REQUEST_PARAM_KEY)
        if (bean == null) {
            finish()
            return
        }
        mVideoCacheBean = bean
        initVideoPlay()
    }

    private fun initVideoPlay() {
        val videoPlayer = findViewById<AppBaseVideoView>(R.id.video_main)
        videoPlayer.titleTextView.visibility = View.GONE
        //设置返回键
        videoPlayer.backButton.visibility = View.VISIBLE
        videoPlayer.backButton.setOnClickListener { onBackPressed() }
        //外部辅助的旋转，帮助全屏
        mOrientationUtils = OrientationUtils(this, videoPlayer)
        // With automatic rotation off, the screen turns only when the fullscreen button calls
        // resolveByClick.
        mOrientationUtils.isEnable = false
        if (mVideoCacheBean.isPlay) {
            //轮播里正在播放：接管它的播放状态
            SwitchUtil.optionPlayer(videoPlayer, mVideoCacheBean.videoUrl, true, mVideoCacheBean.title)
            SwitchUtil.clonePlayState(videoPlayer)
            // Resumes the shared GSYVideoManager so the cloned state keeps playing here.
            GSYVideoManager.onResume(false)
        } else {
            // Not playing in the banner: the video is only set up here, and playback starts in the
            // delayed task below.
            videoPlayer.setUp(mVideoCacheBean.videoUrl, true, mVideoCacheBean.title)
        }
        videoPlayer.setIsTouchWiget(true)
        videoPlayer.fullscreenButton.setOnClickListener {
            //直接横屏
            mOrientationUtils.resolveByClick()
            videoPlayer.startWindowFullscreen(this@PublicVideoShowActivity, true, true)
        }
        //延时初始化，等共享动画结束
        videoPlayer.postDelayed({
            videoPlayer.setSurfaceToPlay()
            // When the state was taken over, the video is already running, so only the surface is
            // attached; otherwise playback starts here.
            if (!mVideoCacheBean.isPlay) {
                videoPlayer.startPlayLogic()
            }
        }, 500)
        // Must equal OPTION_VIEW in goThis for the shared-element transition.
        ViewCompat.setTransitionName(videoPlayer, OPTION_VIEW)
    }

    override fun initData() {
    }

    override fun startObserver() {
    }

    override fun onBackPressed() {
        //先退出全屏
        if (::mOrientationUtils.isInitialized) {
            mOrientationUtils.backToProtVideo()
        }
        // backFromWindowFull returns true when it closed a window-fullscreen player; the activity
        // then stays open, and a second back press finishes it.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        finish()
    }

    override fun onPause() {
        // Uses currentPlayer rather than the view itself, so the player shown in window
        // fullscreen, if any, is the one paused.
        findViewById<AppBaseVideoView>(R.id.video_main).currentPlayer.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<AppBaseVideoView>(R.id.video_main).currentPlayer.onVideoResume(false)
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The calling page starts its banner video again in its onResume, which runs before this,
        // so the players are not released here.
        if (::mOrientationUtils.isInitialized) {
            mOrientationUtils.releaseListener()
        }
        SwitchUtil.release()
    }

    companion object {
        private const val REQUEST_PARAM_KEY = "requestParamKey"
        private const val OPTION_VIEW = "optionView"

        /**
         * The transition options are built from activity, while context starts the screen.
         * transitionView gets the name OPTION_VIEW so the new screen's player, named the same in
         * initVideoPlay, can animate from it.
         */
        fun goThis(context: Context, bean: VideoCacheBean, transitionView: View, activity: Activity) {
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, OPTION_VIEW)
            val intent = Intent(context, PublicVideoShowActivity::class.java)
            intent.putExtra(REQUEST_PARAM_KEY, bean)
            ActivityCompat.startActivity(context, intent, options.toBundle())
        }
    }
}
