/*
 * A view model for the user's VIP orders: it loads a page of orders into LiveData and pays an
 * order by first asking the repository to switch the order's pay type, then opening Alipay or
 * WeChat payment. vipOrderPay runs inside launchOnUI and calls changePayCode, then openPay with
 * whichever order number is available. openPay fetches a payment body for the chosen channel and
 * hands it to that channel's util. Results reach the UI through successPayResult, successText and
 * errorToast.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.mc.androidcore.base.BaseResult
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserVipOrderListItem
import com.lantavan.jingyangmicrocomputer.entity.rs.changePayTypeRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.util.AliPayUtils
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils

class OrdervipListVm(val goodsRepository: GoodsRepository) :
    PullRefreshViewModel() {
    val successPayResult = MutableLiveData<Boolean>()
    val infoRs = MutableLiveData<Info>()
    /**
     * Only changePayCode reads this: PicDoc selects the ImgDoc change code, and any other value
     * selects Tel.
     */
    var orderType = AppConstant.MineDoctorOrderType.PicDoc
    val vipOrderListItem = MutableLiveData<MutableList<UserVipOrderListItem.Data>>()
    data class Info(
        val statusId: String,
        val orderInfoRs: UserVipOrderListItem.Data
    )

    override suspend fun requestListData() {
        val result = goodsRepository.userVipOrderGetList(page.toString(), limit.toString())
        if (result.isSuccess()) {
            // Each load replaces the list with the current page's orders; the value becomes null
            // if data or order is null.
            vipOrderListItem.value = result.data?.order?.toMutableList()
            // The count is null when the response has no data.
            loadDataSucces(result.data?.order?.size)
        } else {
            loadDataError()
        }
    }

    fun vipOrderPay(
        mineVipOrderInfoActivity: MineVipOrderActivity,
        newPayId: String,
        orderInfo: UserVipOrderListItem.Data
    ) {
        val oldPayId = orderInfo.pay_code
        // Fallback order number: if the pay-type change fails, payment still opens with the stored
        // order_sn and the new pay id.
        val dbOrderSn = orderInfo.order_sn

        launchOnUI {
            val result = changePayCode(orderInfo.order_sn, newPayId)
            if (result.isSuccess()) {
                // On success the order_sn returned by the change call is used instead of the
                // stored one, and data must be non-null here.
                val orderSn = result.data!!.order_sn
                openPay(orderSn, newPayId, mineVipOrderInfoActivity)
            } else {
                openPay(dbOrderSn, newPayId, mineVipOrderInfoActivity)
            }

        }

    }

    private suspend fun changePayCode(
        orderSn: String,
        newPayId: String
    ): BaseResult<changePayTypeRs> {
        // For example, orderType PicDoc sends ImgDoc.code, while any other type sends Tel.code.
        val serverId =
            if (orderType == AppConstant.MineDoctorOrderType.PicDoc) {
                AppConstant.ChangePayType.ImgDoc.code
            } else {
                AppConstant.ChangePayType.Tel.code
            }
        return goodsRepository.changePayType(serverId, orderSn, newPayId)
    }

    private suspend fun openPay(data: String?, payId: String, activity: Activity) {
        // A null order number ends the call with no toast.
        if (data == null) {
            return
        }
        if (payId == "alipay") {
            val aliPayResult = goodsRepository.fiedorderAliPay(data, "")
            if (aliPayResult.isSuccess()) {
                aliPayResult.data?.body?.let {
                    AliPayUtils.pay(
                        activity,
                        it,
                        cb = { isSuccess, code ->
                            if (isSuccess) {
                                // Only a successful callback sets successPayResult; either way
                                // onRefresh is called afterwards.
                                successText.value = "支付成功"
                                successPayResult.value = true
                            } else {
                                errorToast.value = "支付失败,请您稍后重试"
                            }
                            onRefresh()

                        }
                    )
                }
            } else {
                errorToast.value = aliPayResult.msg
            }
        } else {
            if (payId == "wxpay") {
                val wxResult = goodsRepository.fiedorderWx(data, "")

                if (wxResult.isSuccess()) {
                    // The WeChat path has no callback here, so it sets no success flag and no
                    // refresh, and a null body does nothing.
                    wxResult.data?.let {
                        it.body?.let { activityFiedOrderRsWx ->
                            WXPayUtils.payWeixin(activityFiedOrderRsWx)
                        }

                    }
                } else {
                    errorToast.value = wxResult.msg
                }

            } else {
                // Any pay id other than the exact strings "alipay" and "wxpay" reaches this toast.
                errorToast.value = "暂不支持该支付方式,请取消订单"
            }

        }


    }
}
