/*
 * Loads one score-shop order's detail and shipping info by mOrderId and publishes them through
 * orderInfoResult and shippingResult, and sends remind-to-ship and confirm-receipt requests by an
 * id that is passed in. Each public method does its repository work inside launchOnUI. mOrderId
 * must be set before startRequest or requestShippingInfo, since both read it when they run.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory

class ScoreHistoryInfoVm(val scoreReponsitory: ScoreReponsitory) : AppBaseViewModel() {

    /**
     * Set to true only after a confirm succeeds, and nothing in this class reads it.
     */
    var isNeedRefresh: Boolean = false
    val orderInfoResult: MutableLiveData<ScoreOrderDetailRs> = MutableLiveData()
    val shippingResult: MutableLiveData<ShippingRs> = MutableLiveData()
    var mOrderId: String = ""

    fun startRequest() {
        launchOnUI {
            requestOrderInfo()
        }
    }


    private suspend fun requestOrderInfo() {
        val result = scoreReponsitory.getScoreOrderDetail(mOrderId)
        if (result.isSuccess()) {
            orderInfoResult.value = result.data
        } else {
            // A failed detail load uses showErrorAlert, while the other requests report failure
            // with showErrorToast.
            showErrorAlert(result.msg)
        }
    }

    fun requestShippingInfo() {
        launchOnUI {
            val result = scoreReponsitory.getScoreOrderShipping(mOrderId)
            if (result.isSuccess()) {
                shippingResult.value = result.data
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    /**
     * Uses the id argument, not mOrderId, so the caller picks which order gets the reminder.
     */
    fun onSend(id: Int) {
        launchOnUI {
            val result = scoreReponsitory.scoreOrderRemind(id.toString())
            if (result.isSuccess()) {
                // Success is also reported through showErrorToast, using a fixed message.
                showErrorToast("提醒发货成功")
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    fun makesure(id: Int) {
        launchOnUI {
            val result = scoreReponsitory.scoreOrderConfirm(id.toString())
            if (result.isSuccess()) {
                showErrorToast("宝贝签收成功")
                // Reloads the detail in the same coroutine, so orderInfoResult shows the confirmed
                // state before isNeedRefresh is raised.
                requestOrderInfo()
                isNeedRefresh = true
            } else {
                showErrorToast(result.msg)
            }
        }
    }
}
