/*
 * A pull-refresh view model for an information screen that first loads advisory categories and
 * then pages through the advisory list of the chosen category. The refresh entry point picks which
 * request to run from mTypeid, and results reach the UI through the two LiveData fields.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.information

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory

class InformationFragmentVm(private val informationReponsitory: InformationReponsitory) :
    PullRefreshViewModel() {
    /**
     * Stays empty until requestAdvistoryList runs, and while it is empty a refresh fetches
     * categories instead of a list.
     */
    var mTypeid = ""
    val advistoryType = MutableLiveData<List<AdvisoryTypeRs.AdvistoryTypeItem>>()
    val advistoryList = MutableLiveData<List<AdvistoryListItemRs>>()
    var reqeustOrder = ""
    /**
     * Only picks a branch: both branches launch their own coroutine and return at once, so this
     * function does not wait for the network result.
     */
    override suspend fun requestListData() {
        if (mTypeid.isEmpty()) initAdvistoryType()
        else requestAdvistoryList(mTypeid)
    }

    fun initAdvistoryType() {
        launchOnUI {
            val result = informationReponsitory.requestAdvistoryType()
            if (result.isSuccess()) {
                // If data or categories is null, advistoryType is not set, so observers get no new
                // value.
                result.data?.categories?.let {
                    advistoryType.value = it
                }
            }
        }
    }

    fun requestAdvistoryList(typeId: String) {
        // The type is stored before the launch so that a later requestListData refresh reuses this
        // category.
        mTypeid = typeId
        launchOnUI {
            val result = informationReponsitory.requestAdvistoryList(
                typeId,
                limit.toString(),
                page.toString(),
                reqeustOrder
            )
            if (result.isSuccess()) {
                // A success with null data posts an empty list and passes a null size to
                // loadDataSucces.
                advistoryList.value = result.data ?: emptyList()
                loadDataSucces(result.data?.size)
            } else loadDataError()

        }
    }

}
