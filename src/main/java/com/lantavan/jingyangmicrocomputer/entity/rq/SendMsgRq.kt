/*
 * Holds one outgoing message with an id, a type string and a msg payload, built through companion
 * factories.
 */
package com.lantavan.jingyangmicrocomputer.entity.rq

data class SendMsgRq(var id: String, val type: String, val msg: String) {
    /**
     * 提供创建发送消息的方法
     */
    companion object{
        /**
         * Each factory passes orderId as id and defaults type to "0", so the three differ only in
         * what the caller puts in msg.
         */
        fun newContentMsg(orderId: String, msg: String, type: String = "0"):SendMsgRq{
            return SendMsgRq(orderId, type, msg)
        }

        /**
         * @param msg : 上传图片返回的url
         */
        fun newPicMsg(orderId: String, msg: String, type: String = "0"):SendMsgRq{
            return SendMsgRq(orderId, type, msg)
        }

        /**
         *
         * @param msg 语音文件的base64编码
         */
        fun newVoiceMsg(orderId: String, msg: String, type: String = "0"):SendMsgRq{
            return SendMsgRq(orderId, type, msg)
        }
    }
}
