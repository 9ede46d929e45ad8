/*
 * Loads the user's after-sales (refund) orders for the chosen refundType from GoodsRepository and
 * publishes them through listResuslt. Each load reports the item count or a failure to the
 * pull-refresh base. orderDelete toasts the server message and sets isRefresh from whether the
 * delete succeeded.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserOrderRefundRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class OrderServiceVm(
    private val goodsRepository: GoodsRepository
) : PullRefreshViewModel() {

    // 售后类型
    var refundType = AppConstant.OrderRefundType.All
    val listResuslt = MutableLiveData<MutableList<UserOrderRefundRs.Data>?>()
    override suspend fun requestListData() {
        // Set refundType before a request, because its id is what filters the list; it starts at
        // All.
        val result = goodsRepository.userOrderRefundList(refundType.id)
        if (result.isSuccess()) {
            val res = result.data
            loadDataSucces(res?.data?.size)
            // A response with no data list leaves listResuslt null rather than an empty list.
            listResuslt.value = res?.data?.toMutableList()
        } else {
            loadDataError()
        }
    }

    /**
     * @desc 删除订单
     */
    fun orderDelete(orderId: String) {
        launchOnUI {
            val res = goodsRepository.orderdelete(orderId)
            showErrorToast(res.msg)
            // 是否刷新
            isRefresh.value = res.isSuccess()
        }
    }
}
