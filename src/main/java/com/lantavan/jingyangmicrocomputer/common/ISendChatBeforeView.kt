package com.lantavan.jingyangmicrocomputer.common

import android.content.Intent
import java.io.File

/**
 * Same members as ISendChatView but a separate type, so an implementation of one is not accepted
 * where the other is expected.
 */
interface ISendChatBeforeView {

    /**
     * Callbacks for outgoing content. Voice duration arrives as a String, so its format is up to
     * the caller.
     */
    interface onSendListener{
        /**
         * 发送文本
         * @param textString String
         */
        fun sendMessage(textString: String)

        /**
         * 发送图片
         * @param picPath String
         */
        fun sendPic(picPath: String)

        /**
         * 发送语音
         * @param voicePath String
         * @param timeLong String
         */
        fun sendVoice(voicePath: String, timeLong: String)

    }

    /**
     * onActivityResult
     *
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     * @return Boolean 返回true代表被消费
     */
    fun onActivityResult_2(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    /**
     * 选择照片
     */
    fun showImgPickerView()

    fun lubanZip(file: File)
}
