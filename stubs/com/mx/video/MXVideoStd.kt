// Stand-in for MXVideo's MXVideoStd (com.mx.video): a player view that plays nothing but keeps
// and reports its state to its listeners: startPlay() goes to PREPARING and then (on the main
// thread) PLAYING; MXVideo.onStop/onStart pause and resume it; release() goes back to IDLE. A
// black view with a play sign while not playing; with a dimension ratio > 0 its height is
// width / ratio.
package com.mx.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.mx.video.beans.MXConfig
import com.mx.video.beans.MXPlaySource
import com.mx.video.beans.MXScale
import com.mx.video.beans.MXState
import com.mx.video.listener.MXVideoListener
import com.mx.video.views.MXViewSet

class MXVideoStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val config = MXConfig()
    var scaleType = MXScale.FILL_PARENT

    private val listeners = mutableListOf<MXVideoListener>()
    private val playButton = ImageView(context)
    private val viewSet: MXViewSet
    private var source: MXPlaySource? = null
    private var dimensionRatio = 0.0
    private var state = MXState.IDLE
    private var pausedByStop = false

    init {
        setBackgroundColor(Color.BLACK)
        playButton.setImageResource(android.R.drawable.ic_media_play)
        addView(playButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        viewSet = MXViewSet(this, playButton)
        MXVideo.register(this)
    }

    /**
     * The player class is ignored in this stub; in MXVideo it names the engine that decodes the
     * source.
     */
    fun setPlayer(clazz: Class<*>) {
    }

    /**
     * seekTo is ignored in this stub, while MXVideo starts playback at that position.
     */
    fun setSource(source: MXPlaySource, seekTo: Int = 0) {
        this.source = source
        changeState(MXState.IDLE)
    }

    fun startPlay() {
        if (source == null) return
        changeState(MXState.PREPARING)
        post {
            if (state == MXState.PREPARING) changeState(MXState.PLAYING)
        }
    }

    fun setDimensionRatio(ratio: Double) {
        dimensionRatio = ratio
        requestLayout()
    }

    fun addOnVideoListener(listener: MXVideoListener) {
        listeners.add(listener)
    }

    fun release() {
        pausedByStop = false
        changeState(MXState.IDLE)
    }

    internal fun pauseForStop() {
        if (state == MXState.PLAYING || state == MXState.PREPARING) {
            pausedByStop = true
            changeState(MXState.PAUSE)
        }
    }

    internal fun resumeFromStop() {
        if (pausedByStop && state == MXState.PAUSE) {
            pausedByStop = false
            changeState(MXState.PLAYING)
        }
    }

    private fun changeState(newState: MXState) {
        if (state == newState) return
        state = newState
        playButton.visibility = if (newState == MXState.PLAYING) View.GONE else View.VISIBLE
        listeners.toList().forEach { it.onStateChange(newState, viewSet) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (dimensionRatio > 0.0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = (width / dimensionRatio).toInt()
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
