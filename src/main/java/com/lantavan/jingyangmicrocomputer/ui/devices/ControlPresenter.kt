package com.lantavan.jingyangmicrocomputer.ui.devices

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.devices.common.SPUtil
import com.lantavan.jingyangmicrocomputer.ui.devices.common.ShareType
import com.lantavan.jingyangmicrocomputer.ui.devices.control.ControlContrct

/**
 * 治疗仪控制页的逻辑：提示音、连接状态提示、保存最近一次的控制信息
 */
class ControlPresenter(private val context: Context?, private val view: ControlContrct.View) :
    ControlContrct.Presenter {

    override fun initMediaPlayer(): MediaPlayer? {
        // 没有 context 或无法播放时返回 null，调节时间时就没有提示音
        return context?.let { MediaPlayer.create(it, R.raw.music_time) }
    }

    override fun onStateChanged(isConnect: Boolean, deviceName: String) {
        if (isConnect) {
            MyApplication.application?.setDeviceName(deviceName)
            view.showSuccess("已连接设备：$deviceName")
        } else {
            view.showError("设备连接已断开：$deviceName")
        }
    }

    override fun requestCommitState(mode: String, time: String, strength: String, operateTime: String, type: Int) {
        Log.d("ControlPresenter", "commit type=$type mode=$mode time=$time strength=$strength at $operateTime")
        if (context == null) return
        // 模式、强度本身由控制页保存，这里记下最近一次提交的时刻
        SPUtil.getInstance(context).setShareInfo(
            if (type == 1) ShareType.STRENGTH_TIME else ShareType.MODE_TIME, operateTime
        )
    }
}
