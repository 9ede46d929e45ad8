/*
 * Serves a paged, pull-to-refresh list of the user's inquiries. PullRefreshViewModel calls
 * requestListData, which sends the current page and limit to one of two repository queries, chosen
 * by inquiryType. Each query reports the returned item count to loadDataSucces and posts the page
 * into its own LiveData. Phone inquiries go to phoneListDatas and all others to listDatas, so the
 * screen must observe the list that matches the type.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryPhone
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class MineInquiryVm(private val doctorReponsitory: DoctorReponsitory) : PullRefreshViewModel() {
    val listDatas = MutableLiveData<List<MineInquiryRs>>()
    val phoneListDatas = MutableLiveData<List<MineInquiryPhone>>()
    /**
     * Defaults to PIC_DOC, and a change only takes effect on the next requestListData call.
     */
    var inquiryType = AppConstant.MINE_INQUIRY_TYPE.PIC_DOC
    override suspend fun requestListData() {
        // PHONE routes to the getMineInquiryByPhone query, and any other value routes to
        // getMineInquiry.
        if (inquiryType == AppConstant.MINE_INQUIRY_TYPE.PHONE) {
            requstPicDocListData()
        } else {
            requestPicImgListData()
        }

    }

    private suspend fun requestPicImgListData() {
        val result = doctorReponsitory.getMineInquiry(page.toString(), limit.toString())
        if (result.isSuccess()) {
            // A null data field gives loadDataSucces a null count, and the next line posts an
            // empty list, so observers never receive null.
            loadDataSucces(result.data?.size)
            listDatas.value = result.data ?: emptyList()
        } else {
            // On failure nothing is posted, so listDatas keeps the previous page's value.
            loadDataError()
        }
    }

    // Loads the phone inquiry list.
    private suspend fun requstPicDocListData() {
        val result =
            doctorReponsitory.getMineInquiryByPhone(page.toString(), limit.toString())
        if (result.isSuccess()) {
            loadDataSucces(result.data?.size)
            phoneListDatas.value = result.data ?: emptyList()
        } else {
            // As with the other query, a failure leaves phoneListDatas unchanged.
            loadDataError()
        }
    }
}
