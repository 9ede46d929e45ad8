/*
 * Fetches advisory categories and a paged advisory list from the repository inside launchOnUI, and
 * publishes the results through LiveData. The pull-refresh base reaches the list through
 * requestListData, which reuses the type id stored by the last requestAdvistoryList call. So the
 * fragment should request a type once before any refresh relies on it.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.information

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory

class InformationFragmentVm(private val informationReponsitory: InformationReponsitory) : PullRefreshViewModel() {


    val advistoryType = MutableLiveData<List<AdvisoryTypeRs.AdvistoryTypeItem>>()
    val advistoryList = MutableLiveData<List<AdvistoryListItemRs?>>()
    /**
     * Overwritten by every requestAdvistoryList call; while it is still empty, a refresh sends an
     * empty type id.
     */
    var mTypeid = ""

    var reqeustOrder = ""

    override suspend fun requestListData() {
        requestAdvistoryList(mTypeid)
    }

    fun initAdvistoryType() {
        launchOnUI {
            val result = informationReponsitory.requestAdvistoryType()
            if (result.isSuccess()) {
                // A missing category list is not published, so observers keep whatever list they
                // already had.
                if (result.data?.categories != null) {
                    advistoryType.value = result.data?.categories
                }
            }
        }


    }

    fun requestAdvistoryList(typeId: String) {
        mTypeid = typeId

        launchOnUI {
            val result =
                informationReponsitory.requestAdvistoryList(typeId, limit.toString(), page.toString(),reqeustOrder)
            if (result.isSuccess()) {
                // A success with a null body publishes an empty list, and loadDataSucces then
                // receives a null size.
                advistoryList.value = result.data ?: emptyList()
                loadDataSucces(result.data?.size)
            } else {
                loadDataError()
            }

        }

    }
}
