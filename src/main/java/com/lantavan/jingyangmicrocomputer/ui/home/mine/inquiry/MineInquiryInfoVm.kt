/*
 * Fetches the detail of one inquiry, choosing the doctor or the phone endpoint by type. The caller
 * must set type and id before calling initRequest. A doctor detail goes to result and a phone
 * detail to phoneResult, so the screen watches the LiveData that matches the type. A failure shows
 * a toast with the server message.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryPhone
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class MineInquiryInfoVm(private val doctorReponsitory: DoctorReponsitory) : AppBaseViewModel() {
    /**
     * Must be assigned before initRequest, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var type: AppConstant.MINE_INQUIRY_TYPE
    var id = ""
    val result = MutableLiveData<MineInquiryDetailRs>()
    val phoneResult = MutableLiveData<MineInquiryPhone>()
    fun initRequest() {
        launchOnUI {
            // Only PIC_DOC takes the doctor branch, and every other type falls through to the
            // phone request.
            if (type == AppConstant.MINE_INQUIRY_TYPE.PIC_DOC) {
                requestPicDoc()
            } else {
                requestPhone()
            }
        }
    }

    private suspend fun requestPicDoc() {
        val result = doctorReponsitory.queryMineInquiryDetail(id)
        if (result.isSuccess()) {
            // The local val result shadows the LiveData property, so this. is needed to reach the
            // field.
            this.result.value = result.data
        } else {
            showErrorToast(result.msg)
        }
    }

    private suspend fun requestPhone() {
        val result = doctorReponsitory.queryMineInquiryDetailPhone(id)
        if (result.isSuccess()) {
            this.phoneResult.value = result.data
        } else {
            showErrorToast(result.msg)
        }
    }
}
