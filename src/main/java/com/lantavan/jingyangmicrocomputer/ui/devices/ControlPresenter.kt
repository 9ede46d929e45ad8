/*
 * Turns Bluetooth connection changes into success or error messages on the view and records the
 * connected device's name in the application object. The tone player it creates is returned to the
 * caller and not kept here.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices

import android.content.Context
import android.media.MediaPlayer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.devices.control.ControlContrct

/**
 * 治疗仪控制页的逻辑：提示音、连接状态提示
 */
class ControlPresenter(private val context: Context?, private val view: ControlContrct.View) :
    ControlContrct.Presenter {

    override fun initMediaPlayer(): MediaPlayer? {
        // 没有 context 或无法播放时返回 null，调节时间时就没有提示音
        return context?.let { MediaPlayer.create(it, R.raw.music_time) }
    }

    override fun onStateChanged(isConnect: Boolean, deviceName: String) {
        if (isConnect) {
            // The name is stored only on connect; a disconnect leaves the last stored name in
            // place.
            MyApplication.application?.setDeviceName(deviceName)
            view.showSuccess("已连接设备：$deviceName")
        } else {
            view.showError("设备连接已断开：$deviceName")
        }
    }

    override fun requestCommitState(mode: String, time: String, strength: String, operateTime: String, type: Int) {
        // AppService 里没有接收设备控制状态的接口，这里没有可提交的地方
    }
}
