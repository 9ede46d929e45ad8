/*
 * Loads one order's detail and submits a refund request for it, with the results sent to the UI
 * through LiveData. Set orderId before calling either method. requestOrderInfo puts the fetched
 * order in orderInfo. apiRefund checks the reason, joins the collected image paths from the
 * inherited imgs list, posts the refund, shows a success text and later sets refundResult. Either
 * call shows an error toast if it fails.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.CollectImgViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderInfoRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import kotlinx.coroutines.delay

class RequestRefundVm(
    private val goodsRepository: GoodsRepository,
    private val appConfigReponsitory: AppConfigReponsitory
) : CollectImgViewModel(appConfigReponsitory) {
    var orderId = ""
    val orderInfo = MutableLiveData<OrderInfoRs>()
    val refundResult = MutableLiveData<Boolean>()
    //订单info
    fun requestOrderInfo() {
        launchOnUI {
            goodsRepository.getOrderDetail(orderId).apply {
                when {
                    isSuccess() -> orderInfo.value = data
                    else -> showErrorToast(msg)
                }
            }
        }
    }
    fun apiRefund(actionNote:String,describe:String) {
        if (actionNote.isEmpty()){
            showErrorToast("请选择退款原因")
            return
        }
        var phone =""
        // Only images with a non-empty imgSrc are joined, separated by commas: paths "a", "" and
        // "b" give "a,b". If imgs is null or empty, an empty string is sent.
        imgs.value?.apply {
            if (isNotEmpty()){
               phone = this.filter { it.imgSrc.isNotEmpty() }.joinToString(separator = ",") { it.imgSrc }
            }
        }
        launchOnUI {
            goodsRepository.orderRefund(orderId,actionNote,describe,phone).apply {
                when {
                    !isSuccess() -> showErrorToast(msg)
                    else -> {
                        successText.value = "申请成功"
                        // The success text stays up for two seconds before refundResult is set to
                        // true.
                        delay(2000)
                        refundResult.value = true
                    }
                }
            }
        }
    }
}
