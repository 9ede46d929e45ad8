/*
 * Push-to-talk button that drives the shared AudioManager instance. A long click marks the button
 * ready and asks the manager to prepare. The wellPrepared callback then sets isRecording and
 * starts a 100 ms ticker that adds to mTime. Touch events switch the label between normal,
 * recording and want-to-cancel. On release the recording is either cancelled, or released and
 * reported to the listener, and reset clears every field for the next press.
 */
package com.lantavan.jingyangmicrocomputer.common.record

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import java.io.File

/**
 * 按住说话：长按开始录音，松开结束并回调录音时长(秒)和文件路径；手指上滑到按钮外松开则取消。
 */
class AudioRecorderButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs),
    AudioManager.AudioStateListener {

    interface AudioFinishRecorderListener {
        fun onFinish(seconds: Float, filePath: String?)
    }

    private var mListener: AudioFinishRecorderListener? = null
    private val mAudioManager = AudioManager.instance
    private var mState = STATE_NORMAL
    //已长按、开始准备录音
    private var mReady = false
    //录音已开始
    private var isRecording = false
    //录音时长(秒)
    private var mTime = 0f
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Each run adds TIME_STEP / 1000 = 0.1 s and reposts itself, so it keeps going until
     * removeCallbacks is called.
     */
    private val mTimeRunnable = object : Runnable {
        override fun run() {
            mTime += TIME_STEP / 1000f
            mHandler.postDelayed(this, TIME_STEP)
        }
    }

    init {
        // Files go into a voice folder in the external cache, or in the internal cache when no
        // external one is available.
        val dir = File(context.externalCacheDir ?: context.cacheDir, "voice")
        mAudioManager.setFilePath(dir.absolutePath)
        setOnLongClickListener {
            mReady = true
            mAudioManager.setAudioStateListener(this)
            mAudioManager.prepareAudio()
            false
        }
    }

    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        mListener = listener
    }

    override fun wellPrepared() {
        isRecording = true
        mHandler.postDelayed(mTimeRunnable, TIME_STEP)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> changeState(STATE_RECORDING)
            // Before wellPrepared has run, dragging outside the button does not change the label.
            MotionEvent.ACTION_MOVE -> if (isRecording) {
                changeState(if (wantToCancel(x, y)) STATE_WANT_TO_CANCEL else STATE_RECORDING)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release before the long click fires means nothing was prepared, so only the
                // fields and label are reset.
                if (!mReady) {
                    reset()
                    return super.onTouchEvent(event)
                }
                // The recording is cancelled if preparation never finished, the finger was
                // released in the cancel zone, or the gesture was cancelled. Only a normal release
                // keeps the file.
                if (!isRecording || mState == STATE_WANT_TO_CANCEL || event.action == MotionEvent.ACTION_CANCEL) {
                    mAudioManager.cancel()
                } else {
                    mAudioManager.release()
                    // mTime is read before reset zeroes it; 23 ticks report about 2.3 seconds.
                    mListener?.onFinish(mTime, mAudioManager.getCurrentFilePath())
                }
                reset()
            }
        }
        return super.onTouchEvent(event)
    }

    private fun wantToCancel(x: Int, y: Int): Boolean {
        // Horizontally, any point off the button cancels. Vertically there are 50 px of slack, so
        // on a 120 px tall button y from -50 to 170 still counts as recording.
        return x < 0 || x > width || y < -DISTANCE_Y_CANCEL || y > height + DISTANCE_Y_CANCEL
    }

    private fun reset() {
        mHandler.removeCallbacks(mTimeRunnable)
        isRecording = false
        mReady = false
        mTime = 0f
        changeState(STATE_NORMAL)
    }

    private fun changeState(state: Int) {
        if (mState == state) return
        mState = state
        text = when (state) {
            STATE_RECORDING -> "松开 结束"
            STATE_WANT_TO_CANCEL -> "松开手指，取消发送"
            else -> "按住说话"
        }
    }

    override fun onDetachedFromWindow() {
        // If the view leaves the window during a recording, the recording is discarded. The ticker
        // is removed in every case so it stops reposting.
        if (isRecording) {
            mAudioManager.cancel()
        }
        mHandler.removeCallbacks(mTimeRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STATE_NORMAL = 1
        private const val STATE_RECORDING = 2
        private const val STATE_WANT_TO_CANCEL = 3
        private const val DISTANCE_Y_CANCEL = 50
        private const val TIME_STEP = 100L
    }
}
