/*
 * Detail-page player that, on completion, hides the start button and shows an end panel with
 * replay and inquiry actions. init binds the panel views after super.init and then wires their
 * listeners. Replay restarts through clickStartIcon and hides the panel, while inquiry is
 * forwarded to a ClickListener supplied by the host.
 */
package com.lantavan.jingyangmicrocomputer.common.video

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class VideoDetailView : AppBaseVideoView {

    lateinit var tvReplay: TextView
    lateinit var tvInquiry: TextView
    lateinit var llEndView: LinearLayout

    /**
     * Lateinit, so tapping inquiry before setClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mClickListener: ClickListener

    /**
     * Chains to the two-argument constructor with null attributes.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.video_detail
    }

    override fun init(context: Context) {
        super.init(context)
        tvReplay = findViewById(R.id.tv_reset)
        tvInquiry = findViewById(R.id.tv_inquiry)
        llEndView = findViewById(R.id.ll_end_view)

        setListener()
    }

    private fun setListener() {
        tvReplay.setOnClickListener {
            clickStartIcon()
            setViewShowState(llEndView, INVISIBLE)
        }
        tvInquiry.setOnClickListener { mClickListener.clickInquiry() }
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        // Once the start button is hidden after completion, the end panel's replay action is the
        // visible way to restart.
        setViewShowState(mStartButton, INVISIBLE)
        setViewShowState(llEndView, VISIBLE)
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // Carry the inquiry listener over to the fullscreen player instance
        return super.startWindowFullscreen(context, actionBar, statusBar).also {
            // Reading mClickListener here throws if setClickListener was never called on this
            // instance.
            if (it is VideoDetailView) {
                it.mClickListener = mClickListener
            }
        }
    }

    fun setClickListener(clickListener: ClickListener) {
        mClickListener = clickListener
    }

    interface ClickListener {
        fun clickInquiry()
    }
}
