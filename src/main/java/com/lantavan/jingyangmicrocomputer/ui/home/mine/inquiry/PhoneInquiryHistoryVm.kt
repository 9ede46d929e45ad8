/*
 * Loads a doctor's details and the summary records of a phone consultation order, then turns the
 * records into chat message items for the history screen. startRequest runs both requests one
 * after another in one coroutine and then processData, so the doctor's image is known before the
 * items are built. The caller must set orderId and doctorId first. Results are kept in private
 * fields and are only published through messageDatas.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorSummaryRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter

/**
 * 查看电话问诊历史界面 vm
 */
class PhoneInquiryHistoryVm(val doctorReponsitory: DoctorReponsitory) : AppBaseViewModel() {

    var doctorId: String = ""
    var orderId: String = ""

    /**
     * Stays null if the detail request fails, and then every item gets an empty head image.
     */
    private var doctorInfo: DoctorDetailRs? = null
    val messageDatas = MutableLiveData<List<ChatAdapter.MessageItem>>()
    private var summaryData: List<DoctorSummaryRs>? = null

    fun startRequest() {
        launchOnUI {
            requestDoctorInfo()
            requestOrderDoctorHistory()
            processData()
        }
    }

    /** 1.2 请求医生总结的列表 */
    private suspend fun requestOrderDoctorHistory() {
        val result = doctorReponsitory.getDoctorPhoneOrderSummary(orderId)
        // On failure summaryData keeps its previous value, which is null on the first call, so
        // processData posts nothing.
        if (result.isSuccess()) {
            summaryData = result.data
        }
    }


    /**
     * 请求医生详细信息
     */
    suspend fun requestDoctorInfo() {
        val result = doctorReponsitory.getDoctorDetail(getNowDoctorId())
        if (result.isSuccess()) {
            doctorInfo = result.data
        }
    }

    //3.处理返回的数据
    private fun processData() {
        //转换下
        val convertList = summaryData?.takeIf {
            // A null or empty list returns early without setting messageDatas, so the observer
            // gets no update.
            it.isNotEmpty()
        }?.map {
            // Type "image" becomes ACCEPT_IMG, "audio" becomes ACCEPT_VOICE and any other type
            // becomes ACCEPT. For example, types [image, text] give [ACCEPT_IMG, ACCEPT], and both
            // items carry the same head image and doctorId.
            when (it.type) {
                //图片
                "image" -> {
                    return@map ChatAdapter.MessageItem(
                        type = AppConstant.ChatType.ACCEPT_IMG,
                        headSrc = getDoctorHeader(),
                        message = it.msg,
                        doctorId = getNowDoctorId(),
                    )
                }
                //语音
                "audio" -> {
                    return@map ChatAdapter.MessageItem(
                        type = AppConstant.ChatType.ACCEPT_VOICE,
                        headSrc = getDoctorHeader(),
                        message = it.msg,
                        doctorId = getNowDoctorId(),
                    )
                }


                else -> {
                    return@map ChatAdapter.MessageItem(
                        type = AppConstant.ChatType.ACCEPT,
                        headSrc = getDoctorHeader(),
                        message = it.msg,
                        doctorId = getNowDoctorId(),
                    )
                }
            }
        }?.toMutableList() ?: return
        messageDatas.value = convertList

    }

    private fun getDoctorHeader() = doctorInfo?.image.orEmpty()

    private fun getNowDoctorId() = doctorId
}
