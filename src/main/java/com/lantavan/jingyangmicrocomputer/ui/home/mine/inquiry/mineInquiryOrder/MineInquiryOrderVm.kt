/*
 * Loads a paged list of the user's doctor orders, filtered by order type and status, and publishes
 * it through LiveData. Changing either filter stores the new value, posts its display name and
 * calls onRefresh, which leads to requestListData with the base class's page and limit. Delete and
 * cancel send the order id with the current type id, show the returned message, and refresh on
 * success.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserDoctorOrderListItem
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class MineInquiryOrderVm(private val doctorReponsitory: DoctorReponsitory) : PullRefreshViewModel() {
    /**
     * Filter state read by every list, delete and cancel request; starts at picture orders with
     * all statuses.
     */
    var queryType = AppConstant.MineDoctorOrderType.PicDoc
    var queryStatusId = AppConstant.MineDoctorStatus.All.id


    val listResult = MutableLiveData<List<UserDoctorOrderListItem>?>()
    val typeResult = MutableLiveData<String>()
    val statusResult = MutableLiveData<String>()


    override suspend fun requestListData() {
        launchOnUI {
            val result =
                doctorReponsitory.userDoctorOrderGetList(
                    queryType.id,
                    queryStatusId,
                    page.toString(),
                    limit.toString()
                )
            if (result.isSuccess()) {
                listResult.value = processResult(result.data)
                // Passes the item count, which is null when the response carries no data.
                loadDataSucces(result.data?.size)
            } else {
                // On failure an empty list, not null, is posted, so observers clear what they
                // show.
                listResult.value = ArrayList<UserDoctorOrderListItem>()
                loadDataError()
            }
        }
    }


    // Tags every item with the order type it was requested for
    private fun processResult(data: List<UserDoctorOrderListItem>?): MutableList<UserDoctorOrderListItem>? {
        return data?.map {
            // Sets the type on each item in place, so each row records the type that was queried.
            it.requestOrderType = queryType
            it
        }?.toMutableList()
    }

    fun setOrderStatus(mineDoctorStatus: AppConstant.MineDoctorStatus) {
        // The filter is stored before onRefresh so the reload uses the new status.
        queryStatusId = mineDoctorStatus.id
        statusResult.value = mineDoctorStatus.statusName
        onRefresh()
    }

    fun setOrderType(mineDoctorOrderType: AppConstant.MineDoctorOrderType) {
        queryType = mineDoctorOrderType
        typeResult.value = mineDoctorOrderType.typeName
        onRefresh()
    }

    fun onDelete(id: Int) {
        launchOnUI {
            val result =
                doctorReponsitory.userDoctorOrderDelete(id.toString(), queryType.id)
            // The message is shown whether or not the call succeeded.
            showErrorToast(result.msg)

            if (result.isSuccess()) {
                onRefresh()
            }
        }
    }

    fun onCancel(id: Int) {
        launchOnUI {
            val result =
                doctorReponsitory.userDoctorOrderCancel(id.toString(), queryType.id)
            showErrorToast(result.msg)

            if (result.isSuccess()) {
                onRefresh()
            }
        }
    }


}
