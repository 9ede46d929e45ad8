/*
 * Turns JPush notifications into app actions. When a notification arrives, its extras are parsed
 * into a JpushChatNotificaition and posted on the default EventBus. When a notification is tapped,
 * the extras JSON is read for a "doctor" object, and its order_type picks the target. Consultation
 * types open ChatActivity with the order id. Other types start HomePageActivity with the message
 * type and id, and parse errors fall back to the message center.
 */
package com.lantavan.jingyangmicrocomputer.receiver

import android.content.Context
import android.content.Intent
import android.util.Log

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.jpush.JpushChatNotificaition
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import timber.log.Timber

class JPushReceiver : JPushMessageReceiver() {
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {

    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        Timber.d("jpushMessage>>>%s", message?.notificationExtras)

        processMsgAndSendEvent(context, message)
    }

    private fun processMsgAndSendEvent(context: Context?, message: NotificationMessage?) {

        // A null message has nothing to parse, so no event is posted.
        if (message == null) {
            return
        }

        // Parse failures are logged and swallowed, so a malformed payload posts no event and does
        // not stop the receiver.
        try {

            val notificaition: JpushChatNotificaition = JpushChatNotificaition.parseByJpushData(message)
            EventBus.getDefault().post(notificaition)

        } catch (e: Exception) {
            Timber.e(e.message)
        }


    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {

        Timber.d("JPUSHMESSAGE%s", "111111111")

        var notificationExtras: String? = message?.notificationExtras
        // Without extras there is no routing data, so the tap opens nothing.
        if (notificationExtras.isNullOrEmpty()) {
            return
        }

        try {

            if (notificationExtras.isNotEmpty()) {

                var jsonObject: JSONObject = JSONObject(notificationExtras)
                Timber.d("JPUSHMESSAGE%s", jsonObject.toString())

                // getString throws when "doctor" is missing, and the catch below then opens the
                // message center; an empty value routes to the system message page instead.
                var docrotInfo: String? = jsonObject.getString("doctor")
                if (docrotInfo.isNullOrEmpty()) {
                    startApp(context, AppConstant.SysMessage.System)
                } else {
                    // The doctor value is parsed again as its own JSON object, so it may arrive
                    // either as a nested object or as a JSON string.
                    autoJumpByOrderType(JSONObject(docrotInfo), context)
                }

            }

        } catch (e: Exception) {
            Timber.e("数据解析异常>>>%s", e.message)
            startApp(context, AppConstant.SysMessage.MessageCenter)
        }
    }

    /**
     * 点击消息跳转方案
     */
    private fun autoJumpByOrderType(docrotInfo: JSONObject, context: Context?) {
        // optString and optInt return "" and 0 for absent keys, so a payload with no order_type
        // looks up id 0.
        val orderId: String = docrotInfo.optString("order_id")
        val orderType: Int = docrotInfo.optInt("order_type")
        Timber.e("order_type>>>%s", orderType)

        val messageType: AppConstant.SysMessage? = AppConstant.SysMessage.getById(orderType)
        // If getById returns null, run is skipped and the tap does nothing at all.
        messageType?.run {

            when (messageType) {


                AppConstant.SysMessage.InquiryForPicDoc -> goInquiryForPicDoc(context, orderId)

                AppConstant.SysMessage.InquiryTel -> goInquiryuForTel(context, orderId)

                // These message types forward their own type to HomePageActivity along with the
                // order id.
                AppConstant.SysMessage.System -> {
                    goSystem(context, messageType, orderId)
                }
                AppConstant.SysMessage.ShopOrder -> {
                    goSystem(context, messageType, orderId)
                }
                AppConstant.SysMessage.ShopInfo -> {
                    goSystem(context, messageType, orderId)
                }
                AppConstant.SysMessage.InfomationInfo -> {
                    goSystem(context, messageType, orderId)
                }
                AppConstant.SysMessage.VideoInfo -> {
                    goSystem(context, messageType, orderId)
                }
                AppConstant.SysMessage.Coupon -> {
                    goSystem(context, messageType, orderId)
                }
                else -> {
                    // Any other type goes to the message center but still carries the order id.
                    goSystem(context, AppConstant.SysMessage.MessageCenter, orderId)
                }

            }

        }

    }

    private fun goInquiryuForTel(context: Context?, orderId: String) {
        ChatActivity.goThisByPicDocNewTask(context!!, orderId)
    }

    /**
     * 跳往图文问诊聊天页面
     */
    private fun goInquiryForPicDoc(context: Context?, orderId: String) {

        ChatActivity.goThisByPicDocNewTask(context!!, orderId)
    }

    /**
     * 消息直接跳转主页
     */
    private fun goSystem(context: Context?, messageType: AppConstant.SysMessage, orderId: String) {

        startApp(context, messageType, orderId)
    }

    /**
     * 跳转App 到指定页面
     */
    private fun startApp(
        context: Context?,
        messageType: AppConstant.SysMessage,
        orderId: String = ""
    ) {

        // With a null context nothing is started and only an error is logged.
        context?.run {

            val intent: Intent = Intent(this, HomePageActivity::class.java)
            // The type and id travel as the auto_jump_sys_msg and auto_jump_id extras; orderId
            // stays empty for calls made without an order, such as the fallback paths above.
            intent.putExtra("auto_jump_sys_msg", messageType)
            intent.putExtra("auto_jump_id", orderId)
            // Starting an activity from a non-activity context such as this receiver requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.startActivity(intent)

        } ?: run { Timber.e("empty contenxt") }
    }

    private fun openNotifyView(extras: JSONObject) {

    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        intent?.run {
            // Action-button clicks only log the orderId extra when it is present; no navigation
            // happens here.
            val orderId = getStringExtra("orderId")
            orderId?.let {
                Log.d("jpush>>>open2", orderId)
            }

        }
    }
}
