/*
 * Plays one video in a full-frame player with seeking, pausing, fullscreen and on-screen status
 * controls turned off. Callers enter through one of the two goThis helpers, which put a
 * VideoCacheBean and a category id into the intent. initView then configures the player, picks the
 * bean's videoUrl or the default murl, and starts playback at once. The lifecycle overrides pass
 * onStart and onStop to MXVideo, release this player on back, and release every player on destroy.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.advertising

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.mx.video.MXVideo
import com.mx.video.MXVideoStd
import com.mx.video.beans.MXPlaySource
import com.mx.video.beans.MXScale
import com.mx.video.beans.MXSensorMode
import com.mx.video.beans.MXState
import com.mx.video.listener.MXVideoListener
import com.mx.video.player.MXSystemPlayer
import com.mx.video.views.MXViewSet
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.viewModel

class AdVideoInfoActivity : MBaseActivity<EmptyViewModel>() {



    override fun initViewModel(): EmptyViewModel {
        val viewModel: EmptyViewModel by viewModel()
        return viewModel
    }

    override fun getLayoutResId(): Int = R.layout.activity_ad_video_info

    override fun initData() {
    }

    companion object{
        private const val REQUEST_PARAM_KEY = "requestParamKey"
        private const val REQUEST_PARAM_KEY_CAT_ID = "catId"
        private const val OPTION_VIEW = "optionView"

        /**
         * Opens the screen with a shared-element transition from transitionView, then logs an
         * analytics event with the bean's id. The event is sent right after the start request is
         * made.
         */
        fun goThis(
            context: Context,
            activity: Activity,
            bean: VideoCacheBean,
            transitionView: View,
            catId: String
        ) {
            val viewCompat =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, OPTION_VIEW) //与xml对应
            val intent = Intent(context, AdVideoInfoActivity::class.java)
            intent.putExtra(REQUEST_PARAM_KEY, bean)
            intent.putExtra(REQUEST_PARAM_KEY_CAT_ID, catId)
            ActivityCompat.startActivity(context, intent, viewCompat.toBundle())
            // The payload holds a single "id" key, and only this launcher records the event.
            val map = HashMap<String, Any>()
            map.put("id", bean.id)
            MobclickAgent.onEventObject(context, "Activity_video_info", map)

        }

        /**
         * Plain launch with no transition and no analytics event. The bean is built positionally,
         * with videoId in the fifth slot and every other text field empty, and the category id is
         * fixed to "1". If the resulting bean's videoUrl is empty, initView falls back to murl.
         */
        fun goThis(context: Context, videoId: String) {
            val intent = Intent(context, AdVideoInfoActivity::class.java)
            val bean = VideoCacheBean("", "", 0, "", videoId, false)
            intent.putExtra(REQUEST_PARAM_KEY, bean)
            intent.putExtra(REQUEST_PARAM_KEY_CAT_ID, "1")
            context.startActivity(intent)

        }
    }


    override fun initView() {
        // Config flags and the listener are attached before the source is set and playback starts.
        initAdVideo()
        // The caller's video, when its bean carries an address; else the fixed one below.
        intent.getParcelableExtra<VideoCacheBean>(REQUEST_PARAM_KEY)?.videoUrl?.takeIf { it.isNotEmpty() }?.let { murl = it }
        findViewById<MXVideoStd>(R.id.video_main).setPlayer(MXSystemPlayer::class.java)//普通播放器
        findViewById<MXVideoStd>(R.id.video_main).scaleType = MXScale.FILL_PARENT
        findViewById<MXVideoStd>(R.id.video_main).setSource(
            MXPlaySource(
                Uri.parse(murl)
            ), 0
        )
        // Playback begins as soon as the view is set up, without any user action.
        findViewById<MXVideoStd>(R.id.video_main).startPlay()
        findViewById<MXVideoStd>(R.id.video_main).setDimensionRatio(0.0)
        // Disabling the view stops it from responding to clicks, on top of the control flags set
        // in initAdVideo.
        findViewById<MXVideoStd>(R.id.video_main).isEnabled = false

    }

    /**
     * Default address, used when the launching bean has no videoUrl. As a property initializer it
     * is assigned when the activity is constructed, so it is already set when initView runs, even
     * though it is declared below initView.
     */
    var murl="https://media.example/%E7%94%B7%E6%80%A7%E6%9B%B4%E5%B9%B4%E6%9C%9F%E7%9A%844%E7%A7%8D%E7%97%87%E7%8A%B6%EF%BC%8C%E4%BD%8E%E7%9D%BE%E9%85%AE%E6%98%AF%E7%A5%B8%E9%A6%96%EF%BC%81%281%29.mp4"

    /**
     * Turns off every user-facing flag listed here except gotoNormalScreenWhenError, which stays
     * on, and sets the sensor mode to automatic. The listener's callbacks are empty, so progress
     * ticks and state changes arrive but are ignored.
     */
    private fun initAdVideo() {
        val config = findViewById<MXVideoStd>(R.id.video_main).config
        config.apply {
            canSeekByUser.set(false)
            canShowSystemTime.set(false)
            canShowBatteryImg.set(false)
            showTipIfNotWifi.set(false)
            canPauseByUser.set(false)
            replayLiveSourceWhenError.set(false)
            canShowBottomSeekBar.set(false)
            canShowNetSpeed.set(false)
            showFullScreenButton.set(false)
            autoFullScreenBySensor.set(false)
            gotoNormalScreenWhenComplete.set(false)
            gotoNormalScreenWhenError.set(true)
            fullScreenSensorMode.set(MXSensorMode.SENSOR_AUTO)

        }
        findViewById<MXVideoStd>(R.id.video_main).addOnVideoListener(object : MXVideoListener() {

            override fun onPlayTicket(position: Int, duration: Int) {
            }

            override fun onStateChange(state: MXState, viewSet: MXViewSet) {
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // MXVideo gets the start only after the activity's own onStart has run.
        MXVideo.onStart()
    }

    override fun onStop() {
        // MXVideo is stopped before the activity's own onStop runs.
        MXVideo.onStop()
        super.onStop()
    }

    override fun onBackPressed() {
        // Releases this screen's player before the back press finishes the activity.
        findViewById<MXVideoStd>(R.id.video_main).release()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // releaseAll also covers exits that skip onBackPressed, such as a finish called from
        // elsewhere.
        MXVideo.releaseAll()
        super.onDestroy()
    }

    override fun startObserver() {
    }

}
