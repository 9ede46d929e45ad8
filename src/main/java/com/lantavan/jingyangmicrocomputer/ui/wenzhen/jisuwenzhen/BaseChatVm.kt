/*
 * Shared view-model base for a chat screen tied to one order. It sends text, image and voice
 * messages for `orderId` to the server and echoes outgoing text into `appendMessage`. Incoming
 * messages arrive as EventBus events, are filtered by `orderId`, and are turned into received
 * items. Subclasses supply `initOrderInfo` and `initHistory`, which `initRequest` runs in that
 * order. `onStart` and `onStop` bracket the time the subscribers receive events. `chatPageType` is
 * lateinit, so it must be set before any send, because `isTelInquiry` throws if it reads the field
 * first.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ChatPageType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ChatType
import com.lantavan.jingyangmicrocomputer.entity.eventbus.JpushMessageEvent
import com.lantavan.jingyangmicrocomputer.entity.jpush.JpushChatNotificaition
import com.lantavan.jingyangmicrocomputer.entity.rq.SendMsgRq
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.util.DateUtil

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseChatVm(
    val doctorReponsitory: DoctorReponsitory,
    val userRepository: UserRepository
) : AppBaseViewModel() {
    //聊天界面所有信息
    val allMessage = MutableLiveData<MutableList<ChatAdapter.MessageItem>>()

    var isHistory: Boolean = false

    var doctorId: String = ""
    //医生的头像
    var doctorHeadSrc: String = ""

    lateinit var chatPageType: ChatPageType
    //用户的头像
    val userHeadSrc: String
        get() {
            // Read on each access, so it follows the currently stored user; it is an empty string
            // when there is no user.
            return userRepository.getUser()?.avatar ?: ""
        }
    //添加消息到本地
    val appendMessage = MutableLiveData<ChatAdapter.MessageItem>()
    //剩余咨询次数
    val remainCount = MutableLiveData<Int>()


    /**
     * Used for every outgoing request and as the filter for incoming events, so it must be set
     * before sending or receiving.
     */
    var orderId = ""

    init {
        // Starts as an empty list so observers never see null.
        allMessage.value = mutableListOf<ChatAdapter.MessageItem>()
    }

    fun initRequest() {
        // Both run one after the other in a single coroutine, so whatever `initOrderInfo` sets is
        // already in place when `initHistory` starts.
        launchOnUI {
            initOrderInfo()
            initHistory()
        }
    }


    fun sendMessageContent(content: String) {
        // The local echo does not wait for the request, so the item appears even if the send later
        // fails.
        sendMessageToNetContent(content)
        sendMessageToLocal(content, ChatType.SEND)
    }

    fun sendMessageToLocal(
        content: String,
        type: ChatType,
        longTime: String = ""
    ) {
        val avatar = userRepository.getUser()?.avatar ?: ""
        val item = ChatAdapter.MessageItem(
            type,
            avatar,
            content,
            "",
            longTime,
            "",
            0,
            "",
            "",
            DateUtil.dateToString(Date())
        )
        // `postValue` allows calls off the main thread; if several posts land before the main
        // thread runs, LiveData delivers only the last one.
        appendMessage.postValue(item)
    }


    abstract suspend fun initOrderInfo()
    abstract suspend fun initHistory()
    fun sendMessageToNetImg(content: String) {
        sendMessageToNet(
            SendMsgRq.newPicMsg(
                orderId,
                content,
                getSendType()
            )
        )
    }

    private fun sendMessageToNetContent(content: String) {
        sendMessageToNet(
            SendMsgRq.newContentMsg(
                orderId,
                content,
                getSendType()
            )
        )
    }

    private fun getSendType(): String {
        // The server flag is "1" for a Tel page and "0" for every other page type.
        return if (isTelInquiry()) "1"
        else "0"
    }

    fun isTelInquiry() = (chatPageType == ChatPageType.Tel)

    fun sendMessageToNetVoice(content: String) {
        sendMessageToNet(
            SendMsgRq.newVoiceMsg(
                orderId,
                content,
                getSendType()
            )
        )
    }

    private fun sendMessageToNet(sendMsgRq: SendMsgRq) {
        // A failure only shows the server's message; the request is not retried and the local echo
        // stays in place.
        launchOnUINoLoadding {
            val result = doctorReponsitory.sendMsg(sendMsgRq)
            if (!result.isSuccess()) {
                showErrorToast(result.msg)
            }
        }
    }

    //收到消息到本地
    private fun acceptMesageToLocal(
        content: String,
        type: ChatType,
        doctorId: String = "",
        longTime: String = ""
    ) {
        // Unlike sent items, the avatar slot is empty and `doctorId` fills the fourth slot.
        val item = ChatAdapter.MessageItem(
            type, "", content, doctorId, longTime, "", 0, "", ""
            , DateUtil.dateToString(Date())
        )
        // Assigning `value` directly needs the main thread; both subscribers use
        // `ThreadMode.MAIN`, so that holds.
        appendMessage.value = item
    }

    fun onStart() {
        registerEventBus()
    }

    private fun registerEventBus() {
        // The checks let `onStart` and `onStop` repeat harmlessly, because EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun onStop() {
        unRegisterEventBus()
    }

    private fun unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //监听服务器下发的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(jpushMessageEvent: JpushMessageEvent) {
        Log.d("JpushMessageEvent", jpushMessageEvent.toString())
        // Compared as text, so an event whose `order_id` is a different order is ignored.
        if (orderId == jpushMessageEvent.order_id.toString()) {
            processEventMessage(jpushMessageEvent)
        }
    }

    //监听服务器下发的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventNotification(event: JpushChatNotificaition) {
        Log.d("JpushMessageEvent", event.toString())
        if (orderId == event.getDoctorInfo().order_id.toString()) {
            processEventMessage(event)
        }
    }

    private fun processEventMessage(jpushMessageEvent: JpushChatNotificaition) {
        val doctorInfo = jpushMessageEvent.getDoctorInfo()
        // The remaining count is updated before any message from the same event is appended.
        remainCount.value = doctorInfo.left_interactions
        jpushMessageEvent.getDoctorContent().forEach {
            // Only "text", "audio" and "image" are handled; any other type is dropped silently,
            // and audio passes its duration as `longTime`.
            when (it.type) {
                "text" -> acceptMesageToLocal(it.text, ChatType.ACCEPT, doctorId)
                "audio" -> acceptMesageToLocal(
                    it.file,
                    ChatType.ACCEPT_VOICE,
                    doctorId,
                    it.duration
                )
                "image" -> acceptMesageToLocal(it.file, ChatType.ACCEPT_IMG, doctorId)
            }
        }

    }

    private fun processEventMessage(jpushMessageEvent: JpushMessageEvent) {
        // Same handling as the notification overload, but here the count and content are read
        // directly from the event.
        remainCount.value = jpushMessageEvent.left_interactions
        jpushMessageEvent.contentArray.forEach {
            when (it.type) {
                "text" -> acceptMesageToLocal(it.text, ChatType.ACCEPT, doctorId)
                "audio" -> acceptMesageToLocal(
                    it.file,
                    ChatType.ACCEPT_VOICE,
                    doctorId,
                    it.duration
                )
                "image" -> acceptMesageToLocal(it.file, ChatType.ACCEPT_IMG, doctorId)
            }
        }

    }


}
