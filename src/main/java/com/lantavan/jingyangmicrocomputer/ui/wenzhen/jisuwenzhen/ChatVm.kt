/*
 * Backs a chat screen for one inquiry order: it loads the order's doctor, the inquiry card and the
 * stored chat history into MessageItem lists, and it sends the user's images and voice clips.
 * initOrderInfo picks the telephone or picture-text order path, and both paths end in
 * getDoctorInfo, which fills doctorName, doctorHeadSrc and doctorId. handleHistoryData reads
 * doctorHeadSrc and doctorId when it builds items, so those items carry the doctor's values only
 * if order info has loaded first. Outgoing media is shown locally at once, then uploaded, and is
 * sent to the network only when the upload returns a URL.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ChatType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.MineDoctorOrderType
import com.lantavan.jingyangmicrocomputer.entity.rs.ChatHistoryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InquiryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderTelGetRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionOrderRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.TranslationChatReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter.MessageItem
import com.lantavan.jingyangmicrocomputer.util.HuanxinUtils

class ChatVm(
    doctorReponsitory: DoctorReponsitory,
    userRepository: UserRepository,
    val appConfigReponsitory: AppConfigReponsitory,
    val translationChatReponsitory: TranslationChatReponsitory
) :
    BaseChatVm(doctorReponsitory, userRepository) {
    var doctorName = MutableLiveData<String>()
    /**
     * Set to true by getDoctorInfo when doctorName is null or empty at the moment it runs.
     */
    val emptyDoctorResult = MutableLiveData<Boolean>()
    override suspend fun initOrderInfo() {
        // The order type decides which endpoint is read; each path then calls getDoctorInfo.
        if (isTelInquiry()) initOrderInfoTel()
        else initOrderInfoPicDoc()
    }

    private suspend fun initOrderInfoTel() {
        val res = doctorReponsitory.getDoctorTelOrder(orderId)
        // On failure the doctor fields keep their earlier values and no doctor detail is fetched.
        if (!res.isSuccess()) {
            showErrorToast(res.msg)
            return
        }
        (res.data as? OrderTelGetRs)?.let {
            doctorHeadSrc = it.doctor_img
            doctorName.value = getDoctorName(it)
            doctorId = it.doctor_id
            getDoctorInfo()
        }

    }

    private suspend fun initOrderInfoPicDoc() {
        // Runs before the order request, so the inquiry card is posted even if the order request
        // fails.
        getDoctorInfoDetail()
        val res = doctorReponsitory.getQuestionOrder(orderId)
        if (!res.isSuccess()) {
            showErrorToast(res.msg)
            return
        }
        (res.data as? QuestionOrderRs).apply {
            doctorHeadSrc = this?.doctor_img ?: ""
            doctorName.value = getDoctorName(this)
            doctorId = this?.doctor_id ?: ""
            // A null left_interactions gives 20 remaining interactions.
            remainCount.value = this?.left_interactions ?: 20
            getDoctorInfo()
        }
    }

    private suspend fun getDoctorInfoDetail() {
        val httpResp = doctorReponsitory.getDoctorOrderDetails(
            orderId, MineDoctorOrderType.PicDoc.id
        )
        if (httpResp.isSuccess()) {
            val inquiryDetailRs = httpResp.data as? InquiryDetailRs
            // postValue sets appendMessage later on the main thread, so the card may not yet be
            // visible to a reader of appendMessage.value.
            appendMessage.postValue(
                MessageItem(
                    ChatType.INQUIRY_INFO, "", "", "", "", "",
                    0,
                    "${inquiryDetailRs?.userPatient?.patient_name},${inquiryDetailRs?.userPatient?.patient_sex},${inquiryDetailRs?.userPatient?.patient_age}岁",
                    inquiryDetailRs?.problem ?: ""
                )
            )
        }


    }


    private suspend fun getDoctorInfo() {
        // getDoctorName falls back to "--", so this branch is hit only when doctorName was never
        // set by the order paths.
        if (doctorName.value.isNullOrEmpty()) {
            emptyDoctorResult.value = true
            return
        }
        val httpResp = doctorReponsitory.getDoctorDetail(doctorId)
        if (httpResp.isSuccess()) {
            // The detail image replaces the order's image; if the data is not a DoctorDetailRs the
            // head source becomes "".
            doctorHeadSrc = (httpResp.data as? DoctorDetailRs)?.image ?: ""
            // If the detail has no name, the name taken from the order is kept.
            doctorName.value = ((httpResp.data as? DoctorDetailRs)?.name ?: doctorName.value)

        }


    }

    override suspend fun initHistory() {
        val httpResp = doctorReponsitory.getChatHistory(orderId, chatPageType.typeId)
        if (httpResp.isSuccess()) {
            // On a failed request nothing is posted, and allMessage keeps its previous list.
            handleHistoryData(httpResp.data!!)
        }
    }

    private fun handleHistoryData(chatHistoryRsList: List<ChatHistoryRs>) {
        // Runs off the main thread because audio items each wait on a suspending translation
        // lookup.
        launchOnBackground {
            val allMsg = mutableListOf<MessageItem>()
            // The current appendMessage item, such as the inquiry card, leads the list when it has
            // already been applied.
            appendMessage.value?.let { allMsg.add(it) }
            chatHistoryRsList.forEach {
                // The key joins is_send and type, e.g. is_send 1 with type "audio" gives "1audio";
                // 0 is shown with the doctor's head and 1 with the user's.
                when ("${it.is_send}${it.type}") {
                    "0text" -> {
                        appendMsgToList(
                            allMsg,
                            ChatType.ACCEPT,
                            doctorHeadSrc,
                            it
                        )
                    }
                    "1text" -> {
                        // Sent text with an empty msg is dropped; received empty text is still
                        // shown.
                        if (it.msg.isNotEmpty()) appendMsgToList(
                            allMsg,
                            ChatType.SEND,
                            userHeadSrc,
                            it
                        )
                    }
                    "0audio" -> {
                        val resList =
                            translationChatReponsitory.getTranslateData(orderId, it.msg)
                        // Only the first stored translation for this message is used; with none,
                        // the item has an empty translateText.
                        if (resList.isNotEmpty()) {
                            appendMsgToList(
                                allMsg,
                                ChatType.ACCEPT_VOICE,
                                doctorHeadSrc,
                                it,
                                resList[0].translateText
                            )
                        } else {
                            appendMsgToList(
                                allMsg,
                                ChatType.ACCEPT_VOICE,
                                doctorHeadSrc,
                                it
                            )
                        }
                    }
                    "0image" -> {
                        appendMsgToList(
                            allMsg,
                            ChatType.ACCEPT_IMG,
                            doctorHeadSrc,
                            it
                        )
                    }
                    "1audio" -> {
                        appendMsgToList(
                            allMsg,
                            ChatType.SEND_VOICE,
                            userHeadSrc,
                            it
                        )
                    }
                    "1image" -> {
                        appendMsgToList(
                            allMsg,
                            ChatType.SEND_IMG,
                            userHeadSrc,
                            it
                        )
                    }
                    else -> {
                        // unknown message types are shown as plain text
                        appendMsgToList(
                            allMsg,
                            ChatType.ACCEPT,
                            if (it.is_send == 0) doctorHeadSrc else userHeadSrc,
                            it
                        )
                    }
                }
            }
            // postValue is required here because this runs on a background coroutine.
            allMessage.postValue(allMsg)
        }
    }

    /**
     * Each item carries the current doctorId and the history entry's msg, duration, is_read and
     * add_time.
     */
    private fun appendMsgToList(
        lists: MutableList<MessageItem>,
        chatType: ChatType,
        headSrc: String,
        item: ChatHistoryRs,
        translateText: String = ""
    ) {
        lists.add(
            MessageItem(
                chatType,
                headSrc,
                item.msg,
                doctorId,
                item.duration,
                translateText,
                item.is_read,
                addTime = item.add_time
            )
        )
    }

    /**
     * The local item is shown before the upload and stays even if the upload fails.
     */
    fun uploadAndSendImage(msg: String) {
        sendMessageToLocal(msg, ChatType.SEND_IMG)
        requestUploadFileAndSave(msg)
    }

    fun uploadAndSendVoice(msg: String, longTime: String) {
        sendMessageToLocal(msg, ChatType.SEND_VOICE, longTime)
        requestUploadVoiceAndSave(msg)
    }

    private fun requestUploadFileAndSave(filePath: String) {
        launchOnUI {
            val uploadUrl = uploadFile(filePath)
            // An empty URL means the upload failed, so no network message is sent.
            if (uploadUrl.isNotEmpty()) sendMessageToNetImg(uploadUrl)
        }
    }

    private fun requestUploadVoiceAndSave(filePath: String) {
        launchOnUI {
            val uploadUrl = uploadFile(filePath)
            if (uploadUrl.isNotEmpty()) sendMessageToNetVoice(uploadUrl)
        }
    }

    /**
     * Returns the uploaded file's preview URL, or "" on failure, which is the signal the callers
     * check.
     */
    private suspend fun uploadFile(filePath: String): String {
        val httpRes = appConfigReponsitory.uploadFile(filePath)
        return if (httpRes.isSuccess()) {
            httpRes.data!!.preview_url
        } else ""
    }

    /**
     * A null order or a null or empty name gives "--".
     */
    private fun getDoctorName(orderInfo: QuestionOrderRs?): String? {
        return if (orderInfo?.doctor_name?.isNotEmpty() == true) orderInfo.doctor_name
        else "--"
    }

    /**
     * A null or empty name becomes "--".
     */
    private fun getDoctorName(orderInfo: OrderTelGetRs): String {
        return if (!orderInfo.doctor_name.isNullOrEmpty()) orderInfo.doctor_name!!
        else "--"
    }

    fun saveTranslateText(messageItem: MessageItem) {
        // Nothing is stored unless there is a translation, an order and a message to key it by.
        if (messageItem.translateText.isEmpty() || orderId.isEmpty() || messageItem.message.isEmpty()) return
        launchOnBackground {
            translationChatReponsitory.insertTranslateData(
                orderId, messageItem.translateText, messageItem.message
            )
        }
    }

    /**
     * Opens the service view with the stored Huanxin credentials; without them it only shows an
     * error toast.
     */
    fun checkAndLoginHuanxinView(context: Activity) {
        if (userRepository.isHaveHuanxinUserNameAndPasswd()) {
            val userName = userRepository.getHuanxinUserName()
            val passwd = userRepository.getHuanxinPasswd()
            isLoading().value = true
            HuanxinUtils.goServiceView(context, userName, passwd)
            isLoading().value = false
        } else {
            showErrorToast("当前在线客服暂无法连接,请稍后重试")
        }
    }
}
