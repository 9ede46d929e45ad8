/*
 * Loads one page of invite records from the user repository for the pull-refresh base class and
 * publishes it to promoteHistoryRs for the activity.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.PromoteBalanceHIstoryRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

/**
 * 推广记录数据
 */
class PromoteHistoryVm(val userRepository: UserRepository) :PullRefreshViewModel(){
    val promoteHistoryRs = MutableLiveData<List<PromoteBalanceHIstoryRs>>()
    override suspend fun requestListData() {
        val result = userRepository.getPromoteHistory("1", "", "")
        if (result.isSuccess()) {
            promoteHistoryRs.value = result.data
            // Reports the row count to the base class, or null when there is no data. On failure,
            // the LiveData keeps its last value.
            loadDataSucces(result.data?.size)
        } else {
            loadDataError()
        }
    }
}
