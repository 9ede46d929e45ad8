/*
 * Records microphone audio as AAC in an MPEG-4 container to a new UUID-named file under a
 * caller-given directory. One shared instance holds the directory, listener, recorder and file
 * path, so setFilePath and setAudioStateListener must come before prepareAudio. isPrepare gates
 * getVoiceLevel, and cancel also deletes the file.
 */
package com.lantavan.jingyangmicrocomputer.common.record

import android.media.MediaRecorder

import java.io.File
import java.io.IOException
import java.util.UUID

class AudioManager private constructor() {
    var mMediaRecorder: MediaRecorder? = null
    lateinit var mPath: String//所以音频的目录
    var mCurrentFilePath: String? = ""
    //初始化录音是否成功
    var isPrepare = false

    companion object {
        /**
         * Built lazily once under a lock, so every caller shares the same recorder state.
         */
        val instance : AudioManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AudioManager() }
    }

    interface AudioStateListener {
        fun wellPrepared()
    }
    //外界可以给AudioManager设置监听器
    lateinit var mAudioStateListener: AudioStateListener

    //传递一个目录到audioManager
    fun setFilePath(path: String) {
        mPath = path
    }

    fun setAudioStateListener(listener: AudioStateListener) {
        mAudioStateListener = listener
    }

    fun prepareAudio() {
        try {
            // Cleared first so level queries return 1 during setup or after a failure.
            isPrepare = false
            val dir = File(mPath)
            if (!dir.exists()) {
                dir.mkdirs()
            } else {
                // A plain file at the path is deleted and replaced by a directory.
                if (!dir.isDirectory) {
                    dir.delete()
                    dir.mkdirs()
                }
            }
            val fileName = generateFileName()
            val file = File(dir, fileName)
            // Stored before recording starts, so cancel can still delete this file after a failed
            // start.
            mCurrentFilePath = file.absolutePath
            mMediaRecorder = MediaRecorder()
            mMediaRecorder?.setOutputFile(file.absolutePath)
            mMediaRecorder?.release()
            mMediaRecorder = MediaRecorder().also { mMediaRecorder = it }.apply {
                setOutputFile(file.absolutePath)
                //音频源
                setAudioSource(MediaRecorder.AudioSource.MIC)
                //音频输出格式
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                //音频编码选择
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // Recording starts inside this call. If it throws, isPrepare stays false, the
                // listener is not called, and the recorder is released.
                prepare()
                start()
            }
            //准备结束
            isPrepare = true
            // If no listener was ever set, reading this lateinit throws
            // UninitializedPropertyAccessException, which neither catch below handles.
            if (mAudioStateListener != null) {
                mAudioStateListener.wellPrepared()
            }
        } catch (e: IOException) {
            // After a failure the recorder is null, so release and getVoiceLevel do nothing.
            mMediaRecorder?.release()
            mMediaRecorder = null
        } catch (e: IllegalStateException) {
            mMediaRecorder?.release()
            mMediaRecorder = null
        }
    }
    private fun generateFileName() : String {
        return "${UUID.randomUUID()}.mp3"
    }

    /**
     * 获取音频等级
     */
    fun getVoiceLevel(maxlevel: Int) : Int {
        if (isPrepare) {
            mMediaRecorder?.run {
                try {
                    // maxAmplitude runs from 0 to 32767, so the result spans 1 to maxlevel; with
                    // maxlevel 7 and amplitude 16384, 16384*7/32768 is 3, giving 4.
                    return maxAmplitude * maxlevel / 32768 + 1
                } catch (e: Exception) {

                }
            }
        }
        return 1
    }

    /**
     * 释放资源
     */
    fun release() {
        mMediaRecorder?.run {
            reset()
            this.release()
            // Repeat calls do nothing; isPrepare stays true, but getVoiceLevel returns 1 once the
            // recorder is null.
            mMediaRecorder = null
        }
    }

    /**
     * 取消录音 释放资源 删除文件
     */
    fun cancel() {
        release()
        mCurrentFilePath?.run {
            val file = File(this)
            file.run {
                delete()
            }
            mCurrentFilePath = ""
        }
    }

    fun getCurrentFilePath() : String? {
        return mCurrentFilePath
    }
}
