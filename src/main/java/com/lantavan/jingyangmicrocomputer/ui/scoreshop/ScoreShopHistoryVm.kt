/*
 * Backs a score-shop order history screen. The pull-refresh base calls requestListData, which
 * fetches orders for the current ordertype and publishes them through listResult. It then reports
 * success or error back to the base. onSend and makesure each start a coroutine request and show
 * its result as a toast. Only a successful confirm triggers onRefresh to reload the list.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory

class ScoreShopHistoryVm(private val scoreReponsitory: ScoreReponsitory) : PullRefreshViewModel() {
    /**
     * Read on every request, so a change takes effect at the next onRefresh.
     */
    var ordertype = AppConstant.ScoreOrderType.All
    var listResult = MutableLiveData<List<ScoreOrderItemRs>>()

    override suspend fun requestListData() {
        val result = scoreReponsitory.getScoreOrderList(ordertype)

        if (result.isSuccess()) {
            // A null payload on success becomes an empty list, so observers never receive null.
            listResult.value = result.data ?: emptyList()
            loadDataSucces(result.data?.size)
        } else {
            loadDataError()
        }
    }

    /**
     * 提醒发货
     */
    fun onSend(id: Int) {
        launchOnUI {
            val result = scoreReponsitory.scoreOrderRemind(id.toString())
            if (result.isSuccess()) {
                showErrorToast("提醒发货成功")
            } else {
                showErrorToast(result.msg)
            }
        }

    }

    /**
     * 确认收货
     */
    fun makesure(id: Int) {
        launchOnUI {
            val result = scoreReponsitory.scoreOrderConfirm(id.toString())
            if (result.isSuccess()) {
                showErrorToast("宝贝签收成功")
                // Reloads the list with the current ordertype so the confirmed order's new state
                // appears.
                onRefresh()
            } else {
                showErrorToast(result.msg)
            }
        }
    }
}
