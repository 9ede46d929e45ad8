/*
 * Loads the coin log for the page and limit held by PullRefreshViewModel. On success it publishes
 * the result on glodList, which the activity observes, and calls loadDataSucces. On failure it
 * shows the result's msg as a toast and calls loadDataError.
 */
package com.lantavan.jingyangmicrocomputer.ui.glod

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.GlodLogList
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class GlodVm(val userRepository: UserRepository) : PullRefreshViewModel() {

    val glodList = MutableLiveData<GlodLogList?>()
    override suspend fun requestListData() {
        getGlodList_2()
    }

    fun getGlodList_2() {
        launchOnUI {
            val result = userRepository.getGlodList(page.toString(), limit.toString())
            if (result.isSuccess()) {
                // This is set on success even when data is null.
                glodList.value = result.data
                loadDataSucces()
            } else {
                showErrorToast(result.msg)
                loadDataError()
            }
        }
    }
}
