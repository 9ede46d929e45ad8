/*
 * Fetches system messages and notices from the doctor repository using the inherited page and
 * limit, and publishes each successful result through its own LiveData. Paged list loads pass the
 * returned item count to loadDataSucces, or call loadDataError on failure. The notice detail
 * request shows the response message as an error toast instead. Marking a message read goes
 * through the user repository with the System message type and publishes nothing.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.NoticeInfo
import com.lantavan.jingyangmicrocomputer.entity.rs.NoticeMsg
import com.lantavan.jingyangmicrocomputer.entity.rs.SystemMsgItem
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

/**
 * Des: 系统消息
 */
class SysMessageVm(
    private val doctorReponsitory: DoctorReponsitory,
    private val userRepository: UserRepository
) : PullRefreshViewModel() {

    val systemMsgResult = MutableLiveData<List<SystemMsgItem>>()

    val noticeMsgResult = MutableLiveData<NoticeMsg>()

    override suspend fun requestListData() {
        val result = doctorReponsitory.getSystemMsgList(page.toString(), limit.toString())
        if (result.isSuccess()) {
            // A successful response with null data is published as an empty list, so observers
            // always receive a non-null list, while the count passed below stays null.
            systemMsgResult.value = result.data ?: emptyList()
            loadDataSucces(result.data?.size)
        } else {
            loadDataError()
        }
    }

    fun setMessageIsRead(id: String) {
        launchOnUINoLoadding {
            userRepository.setMessageIsRead(id, AppConstant.MessageType.System)
        }
    }

    init {
        // Both list requests send a page size of 10, which replaces the limit the base class sets.
        limit = 10
    }

    //获取系统消息列表(公告)
    fun getNoticeMsgList() {
        launchOnUI {
            val result = doctorReponsitory.getNoticeMsgList(page.toString(), limit.toString())
            if (result.isSuccess()) {
                noticeMsgResult.value = result.data
                loadDataSucces(result.data?.notice?.size)
            } else {
                loadDataError()
            }
        }
    }

    var infoRes = MutableLiveData<NoticeInfo>()

    //获取公告详情
    fun getNoticeInfo(id: String) {
        launchOnUI {
            val result = doctorReponsitory.getNoticeInfo(id)
            if (result.isSuccess()) {
                infoRes.value = result.data
            } else {
                showErrorToast(result.msg)
            }
        }
    }

}
