package com.lantavan.jingyangmicrocomputer.ui.devices.control

import android.media.MediaPlayer

/**
 * 治疗仪控制页的界面与逻辑约定
 */
interface ControlContrct {

    interface View {
        fun showLoadding()
        fun hideLoadding()
        fun showError(str: String)
        fun showSuccess(str: String)
        //询问是否连接设备蓝牙
        fun showBlueDialog()
        //连接设备蓝牙
        fun connectBlue()
    }

    interface Presenter {
        //调节时间时的提示音
        fun initMediaPlayer(): MediaPlayer?
        //蓝牙连接状态变化
        fun onStateChanged(isConnect: Boolean, deviceName: String)
        /**
         * 提交设备的控制信息
         * @param mode 模式
         * @param time 时间(分钟)
         * @param strength 强度
         * @param operateTime 操作时刻
         * @param type 1 强度 2 时间 3 模式 4 结束 5 停止
         */
        fun requestCommitState(mode: String, time: String, strength: String, operateTime: String, type: Int)
    }
}
