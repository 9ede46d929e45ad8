/*
 * Backs an order-detail screen: it loads an order through GoodsRepository, turns its pay, order,
 * shipping and refund codes into one status id published in infoRs, and then loads shipping data.
 * Cancel, remind, confirm and delete each call the repository and go through processResult, which
 * shows a message and reloads the detail on success. Payment goes through orderPay and openPay:
 * Alipay reports back through a callback, while WeChat reports through an EventBus event, so
 * onStart must register before paying and onStop unregisters. Most actions read the order id from
 * infoRs, so the detail must have loaded first.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.mc.androidcore.base.BaseResult
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.WxPayResultEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.FiedOrderRsAliPay
import com.lantavan.jingyangmicrocomputer.entity.rs.FiedOrderRsWx
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderInfoRsItem
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.entity.rs.changePayTypeRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.util.AliPayUtils
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineOrderInfoVM(val goodsRepository: GoodsRepository) : AppBaseViewModel() {
    /**
     * Holds the derived status id together with the raw order; getOrderId, getExpressInfo and
     * orderPay all read it and do nothing useful until a detail load has succeeded.
     */
    val infoRs = MutableLiveData<Info>()
    val shippingData = MutableLiveData<ShippingRs>()
    val needRefresh = MutableLiveData<Boolean>()
    val orderCancelResult = MutableLiveData<Boolean>()
    /**
     * Set by apiDetail even when the request fails; only orderConfirm uses it, while the other
     * actions take the id from infoRs.
     */
    var mOrderId = ""
    val orderSureResult = MutableLiveData<String>()
    val returnNote = "不想要了"

    fun initApi(orderId: String) {
        apiDetail(orderId)
    }

    private fun apiDetail(orderId: String) {
        mOrderId = orderId
        launchOnUI {
            val result = goodsRepository.getOrderDetail(orderId)
            if (result.isSuccess()) {
                processOrderDetail(result.data!!)
                // Runs after processOrderDetail because it reads the infoRs value that call has
                // just set.
                getExpressInfo()
            }
        }
    }

    /**
     * Registration lets onMessageEvent receive WxPayResultEvent; every call needs a matching
     * onStop, since registering the same subscriber twice makes EventBus throw.
     */
    fun onStart(context: Context) {
        EventBus.getDefault().register(this)
    }

    fun onStop(context: Context) {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads using the id in the current infoRs; needRefresh is set at once, before the new
     * detail arrives.
     */
    fun refresh() {
        apiDetail(getOrderId())
        needRefresh.value = true
    }

    private suspend fun getExpressInfo() {
        infoRs.value?.let {
            // A shipping status of 0 clears any earlier shipping data; any other value fetches it
            // by order_id.
            if (it.orderInfoRs.shipping_status == 0) {
                shippingData.value = null
            } else {
                shippingData.value =
                        goodsRepository.orderShipping(it.orderInfoRs.order_id.toString()).data
            }
        }
    }

    private fun processOrderDetail(data: OrderInfoRs) {
        data.order_info.run {

            // The codes are compared as strings, and the first matching branch wins: pay 0 with
            // order 1 gives PAY whatever the shipping status; order 1, pay 1, shipping 2 gives
            // FINISH; order 4 gives EXPIRED; another non-1 order status such as 2 gives CANCEl;
            // order 1, pay 1, shipping 3 falls through to the FINISH default.
            val ps = this.pay_status.toString()
            val ost = this.order_status.toString()
            val sst = this.shipping_status.toString()
            val rst = this.refun_status.toString()
            val code = when {
                ps == "0" && ost == "1" -> AppConstant.OrderType.PAY.statusId
                ost == "1" && ps == "1" && sst == "0" -> AppConstant.OrderType.SEND.statusId
                ost == "1" && ps == "1" && sst == "1" -> AppConstant.OrderType.TAKE.statusId
                ost == "1" && ps == "1" && sst == "2" -> AppConstant.OrderType.FINISH.statusId
                ost == "3" && rst == "0" -> AppConstant.OrderType.GOBACK.statusId//买家申请退货
                ost == "3" && rst == "1" -> AppConstant.OrderType.GOBACK_DO.statusId //退款中
                ost == "3" && rst == "2" -> AppConstant.OrderType.GOBACK_END.statusId
                ost == "4" -> AppConstant.OrderType.EXPIRED.statusId
                ost != "1" -> AppConstant.OrderType.CANCEl.statusId
                else -> AppConstant.OrderType.FINISH.statusId
            }
            infoRs.value = Info(code.toString(), data.order_info)
        }

    }

    data class Info(
        val statusId: String,
        val orderInfoRs: OrderInfoRsItem
    )

    /**
     * On success, processResult has already shown the message and started a reload before
     * orderCancelResult is set to true.
     */
    fun orderCancel(reason: String) {

        launchOnUI {

            val result = goodsRepository.orderCancel(getOrderId(), reason)
            processResult(result, "订单取消成功")
            if (result.isSuccess()) {
                orderCancelResult.value = true
            }
        }


    }

    fun orderReturn() {

    }

    /**
     * 支付
     */
    fun orderPay(activity: Activity, newPayId: String) {
        // Does nothing if no detail has loaded. If the chosen pay code matches the order's current
        // one, it pays with the existing order_sn; otherwise it first changes the pay type under
        // the Shop code and pays with the order_sn the server returns.
        infoRs.value?.let {
            it.orderInfoRs?.let {
                val oldPayId = it.pay_code
                val orderSn = it.order_sn

                launchOnUI {

                    if (newPayId == it.pay_code) {

                        openPay(orderSn, newPayId, activity);
                    } else {
                        val result = changePayCode(it.order_sn, newPayId);

                        if (result.isSuccess()) {

                            val data = result.data
                            openPay(data.order_sn, newPayId, activity);
                        } else {
                            showErrorAlert(result.msg);
                        }

                    }

                }
            }

        }


    }

    suspend fun changePayCode(orderSn: String, newPayId: String): BaseResult<changePayTypeRs> {

        return goodsRepository.changePayType(
            AppConstant.ChangePayType.Shop.code,
            orderSn,
            newPayId
        )


    }

    /**
     * A null order number does nothing, and only the exact strings "alipay" and "wxpay" are
     * handled; any other pay id shows an error telling the user to cancel the order.
     */
    suspend fun openPay(data: String?, payId: String?, activity: Activity) {

        data?.let { sn ->
            when {
                payId == "alipay" -> {
                    val result = goodsRepository.fiedorderAliPay(sn, "")
                    if (result.isSuccess()) {
                        (result.data as FiedOrderRsAliPay?)?.body?.let {

                            // The callback reports the outcome, and both success and failure
                            // reload the order so its status shows the payment result.
                            AliPayUtils.pay(activity, it) { status, msg ->
                                if (status) {
                                    successText.value = "支付成功"
                                } else {
                                    errorToast.value = "支付失败,请您稍后重试"
                                }
                                refresh()
                            }
                        }

                    } else {
                        errorToast.value = result.msg
                    }
                }
                payId == "wxpay" -> {
                    val result = goodsRepository.fiedorderWx(sn, "")
                    if (result.isSuccess()) {
                        (result.data as FiedOrderRsWx?)?.body?.let {
                            // No result comes back here; the outcome arrives later as a
                            // WxPayResultEvent in onMessageEvent.
                            WXPayUtils.payWeixin(it)
                        }

                    } else {
                        errorToast.value = result.msg
                    }

                }
                else -> {
                    errorToast.value = "暂不支持该支付方式,请取消订单"
                }
            }

        }

    }


    /**
     * Shared by the order actions: on success it shows the given text and reloads; on failure it
     * shows the server message.
     */
    private fun processResult(
        baseResult: BaseResult<String>,
        successStr: String
    ) {
        if (baseResult.isSuccess()) {
            successText.value = successStr
            refresh()
        } else {
            errorToast.value = baseResult.msg
        }
    }

    fun orderReminder() {

        launchOnUI {
            val result = goodsRepository.userOrderReminder(getOrderId())
            processResult(result, "提醒发货成功")
        }
    }

    fun orderConfirm() {
        launchOnUI {
            // Confirming receipt calls the repository's orderInvalid with mOrderId, not the id
            // read from infoRs.
            val result = goodsRepository.orderInvalid(mOrderId)
            processResult(result, "确认收货成功")
            // orderSureResult is posted 2000 ms later, only when the call succeeded.
            if (result.isSuccess()) {
                delay(2000)
                orderSureResult.value = mOrderId
            }
        }
    }

    fun orderDelete() {

        launchOnUI {
            val result = goodsRepository.orderdelete(getOrderId())
            processResult(result, "订单删除成功")
        }

    }


    fun getOrderId(): String {
        // Requires a loaded order: if infoRs or order_id is null, the !! throws
        // NullPointerException.
        return infoRs.value?.orderInfoRs?.order_id!!.toString()
    }


    /**
     * Delivered on the main thread, where setting LiveData.value must happen; it shows the WeChat
     * payment result and reloads the order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wxPayResultEvent: WxPayResultEvent) {

        if (wxPayResultEvent.isSuccess) {
            successText.value = "支付成功"
        } else {
            errorToast.value = "支付失败,请您稍后重试"
        }
        refresh()
    }

}
