/*
 * Loads and holds the state of one refund order screen. The view model fetches the express company
 * list and the refund order details from GoodsRepository and publishes both through LiveData. The
 * refund_status it reads from the details drives the is* status checks. orderId must be set before
 * initRequest runs. Submitting a tracking number through requestChooseExpress reloads everything
 * on success.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ExpressList
import com.lantavan.jingyangmicrocomputer.entity.rs.RefundOrderDetailsRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class OrderServiceInfoVm(private val goodsRepository: GoodsRepository) : AppBaseViewModel() {


    /**
     * Is sent with every repository call, so it must be assigned first. Otherwise the empty
     * default is sent.
     */
    var orderId: String = ""

    val expressListResult = MutableLiveData<List<SelectBottomFragmentDialog.ItemBean>>()
    val orderInfoResult = MutableLiveData<RefundOrderDetailsRs>()
    /**
     * Keeps the WaitService value until order details load successfully, so the status checks
     * report waiting for processing before then.
     */
    var refundStatus: Int = AppConstant.OrderRefundStatus.WaitService.getStatusId()
    /**
     * Set to true after both loads finish in initRequest, whether or not they succeeded.
     */
    var refundStatusResult = MutableLiveData<Boolean>()

    /**
     * Sent with the tracking number in requestChooseExpress and stays empty unless the caller
     * assigns it.
     */
    var chooseExpressId = ""
    fun initRequest() {
        // Both requests run one after the other in a single coroutine, express list first, so the
        // status flag is set only after the order details request returns.
        launchOnUI {
            requestExpressList()
            requestOrderInfo()
            refundStatusResult.value = true
        }
    }

    private suspend fun requestExpressList() {
        val result = goodsRepository.getExpressList()
        // When the request fails, the LiveData keeps its previous value.
        if (result.isSuccess()) {
            expressListResult.value = provideExpressList(result.data)
        }
    }

    /**
     * Returns null when data or its list is null. Each entry becomes an item with the id as a
     * string, the name twice and the icon. The final flag is true only for index 0.
     */
    private fun provideExpressList(data: ExpressList?): MutableList<SelectBottomFragmentDialog.ItemBean>? =
        data?.list?.mapIndexed { index, item ->
            SelectBottomFragmentDialog.ItemBean(
                item.id.toString(),
                item.name,
                item.name,
                item.icon,
                index == 0
            )
        }?.toMutableList()


    private suspend fun requestOrderInfo() {
        val result = goodsRepository.getRefundOrderDetails(orderId)
        if (result.isSuccess()) {
            orderInfoResult.value = result.data
            // Caches the status so that the is* checks reflect the loaded order.
            refundStatus = result.data!!.refun_status
        }
    }

    /**
     * 等待商家处理
     */
    fun isWaitProcess() = refundStatus == AppConstant.OrderRefundStatus.WaitService.getStatusId()

    /**
     * 等待用户寄出商品
     */
    fun isWaitSend() = refundStatus == AppConstant.OrderRefundStatus.WaitRefund.getStatusId()

    /**
     * 商品已发货
     */
    fun isWaitPutAway() = refundStatus == AppConstant.OrderRefundStatus.WaitDo.getStatusId()

    /**
     * 返回结果
     */
    fun isWaitResult() = refundStatus == AppConstant.OrderRefundStatus.RefundFinish.getStatusId() || refundStatus == AppConstant.OrderRefundStatus.RefundError.getStatusId() || refundStatus == AppConstant.OrderRefundStatus.RefundFinishGood.getStatusId()
    /**
     * 返回结果
     */
    fun isWaitResultSuccess() = refundStatus == AppConstant.OrderRefundStatus.RefundFinish.getStatusId() || refundStatus == AppConstant.OrderRefundStatus.RefundFinishGood.getStatusId()
    /**
     * 返回结果
     */
    fun isWaitResultError() = refundStatus == AppConstant.OrderRefundStatus.RefundError.getStatusId()

    /**
     * On success, shows the message and calls initRequest to reload the list, the details and the
     * status.
     */
    fun requestChooseExpress(no: String) {
        launchOnUI {
            val result = goodsRepository.refundGoods(orderId, no, chooseExpressId)
            if (result.isSuccess()) {
                showErrorToast("提交成功")
                initRequest()
            }
        }
    }

    fun requestRefundShipping() {
        launchOnUI {
            val result = goodsRepository.ggetRefundShipping(orderId)
            result.isSuccess()
        }
    }
}
