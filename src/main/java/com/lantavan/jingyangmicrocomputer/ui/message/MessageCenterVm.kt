/*
 * View model for a message center screen that loads doctor inquiry orders, the unread system
 * message count, notices and the latest system message into separate LiveData. requestListData
 * runs all four requests one after another inside one launchOnUI block. Each request writes its
 * LiveData only when its result succeeds, so a failed request keeps the previous value.
 * messageType decides whether inquiry orders are fetched or cleared, and delete removes an order
 * by its order_sn, then refreshes.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorOrderItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.NoticeMsg
import com.lantavan.jingyangmicrocomputer.entity.rs.SystemMsgItem
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class MessageCenterVm(private val doctorReponsitory: DoctorReponsitory) :
    PullRefreshViewModel() {

    // 消息类型，默认是问诊消息
    var messageType = AppConstant.MessageCenterType.Doctor

    // 门诊记录数据
    val datas = MutableLiveData<List<DoctorOrderItemRs>>()

    // 系统消息
    val systemListResult = MutableLiveData<SystemMsgItem>()

    // 公告消息
    val noticeListResult = MutableLiveData<NoticeMsg>()

    // 未读的系统消息条数
    val unReadSysCountResult = MutableLiveData<Int>()

    /**
     * The requests run one after another in a single coroutine, so a slow inquiry request also
     * delays the counter and the previews.
     */
    override suspend fun requestListData() {
        launchOnUI {
            requestInquiryMsg()
            requstUnReadMsg()
            requestNoticemsg()
            requestSysmsg()
        }
    }

    // 获取未读的消息
    private suspend fun requstUnReadMsg() {
        val result = doctorReponsitory.getUnReadSystemMsg()
        if (result.isSuccess()) {
            unReadSysCountResult.value = result.data!!.unread_sys_mg
        }
    }

    // 请求系统消息
    private suspend fun requestSysmsg() {
        // Only one item is requested and element 0 is published; an empty list leaves the earlier
        // preview untouched.
        val result = doctorReponsitory.getSystemMsgList(limit = "1");
        if (result.isSuccess() && result.data != null && result.data?.isNotEmpty() == true) {
            systemListResult.value = result.data!![0]
        }
    }

    // 请求公告消息
    private suspend fun requestNoticemsg() {
        // Always reads the first page, so the newest notice is shown while the inquiry list pages.
        val result = doctorReponsitory.getNoticeMsgList("1", limit.toString());
        if (result.isSuccess() && result.data != null) {
            if (result.isSuccess()) {
                noticeListResult.value = result.data
            }
        }
    }

    // 请求问诊消息，非问诊类型时清空列表
    private suspend fun requestInquiryMsg() {
        // For any other type the list is emptied without a request, and loadDataSucces is not
        // called.
        if (messageType != AppConstant.MessageCenterType.Doctor) {
            datas.value = mutableListOf()
            return
        }
        val result = doctorReponsitory.getDoctorOrder(page.toString(), limit.toString())
        if (result.isSuccess()) {
            // Null data is posted as an empty list, while loadDataSucces receives the raw size,
            // which is null in that case.
            datas.value = result.data ?: emptyList()
            loadDataSucces(result.data?.size)
        }
    }

    fun delete(item: DoctorOrderItemRs) {
        launchOnUI {
            val result = doctorReponsitory.deleteDoctorOrderItem(item.order_sn)
            if (result.isSuccess()) {
                showErrorToast("删除成功")
                // Both branches refresh, so the list is reloaded from the server whether or not
                // the delete succeeded.
                onRefresh()
            } else {
                showErrorToast(result.msg)
                onRefresh()
            }

        }

    }

}
