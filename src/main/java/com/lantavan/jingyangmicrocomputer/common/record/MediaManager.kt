/*
 * Plays recorded audio files through one MediaPlayer held in the companion object, so every caller
 * shares the same player and pause flag. playSound builds the player on first use and otherwise
 * resets it, then sets the source, prepares it synchronously and starts it. pause and resume
 * toggle isPause, and release frees the player and nulls it so the next playSound builds a fresh
 * one.
 */
package com.lantavan.jingyangmicrocomputer.common.record

import android.content.Context
import android.media.MediaPlayer

/**
 * 功能:
 */
class MediaManager {

    var currentFilePath: String? = null

    /**
     * 麦克风状态监听
     */
    var onAudioStateListener: AudioManager.AudioStateListener? = null

    companion object {
        var context: Context? = null

        /**
         * 媒体播放器
         */
        var mMediaPlayer: MediaPlayer? = null
        var isPause: Boolean = false

        /**
         * 播放声音
         * 开始播放语音，设置完成监听OnCompletionListener
         * @param filePath 播放语音的路径
         * @param onCompletionListener 播放完毕的监听
         */
        fun playSound(filePath: String?, onCompletionListener: MediaPlayer.OnCompletionListener?) {
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer()
                // On a playback error the player is reset to idle, and returning false lets
                // Android also call the completion listener.
                mMediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    mMediaPlayer!!.reset()
                    false
                }
            } else {
                // A reused player must be back in the idle state before setDataSource, and the
                // reset also stops any sound still playing.
                mMediaPlayer!!.reset()
            }
            try {
                mMediaPlayer!!.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC)
                mMediaPlayer!!.setOnCompletionListener(onCompletionListener)
                mMediaPlayer!!.setDataSource(filePath)
                // prepare blocks the calling thread until the file is ready to play.
                mMediaPlayer!!.prepare()
                mMediaPlayer!!.start()
            } catch (e: Exception) {
            }
        }

        /**
         * 暂停播放
         */
        fun pause() {
            if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.pause()
                isPause = true
            }
        }

        /**
         * 是否播放
         */
        val isPlaying: Boolean
            get() = if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
                true
            } else false

        /**
         * 恢复播放
         */
        fun resume() {
            // isPause means resume only restarts a player that pause stopped, not one that
            // finished or never started.
            if (mMediaPlayer != null && isPause) {
                mMediaPlayer!!.start()
                isPause = false
            }
        }

        fun release() {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.release()
                // A released MediaPlayer cannot be reused, so the field is cleared and playSound
                // creates a new one.
                mMediaPlayer = null
            }
        }
    }

}
