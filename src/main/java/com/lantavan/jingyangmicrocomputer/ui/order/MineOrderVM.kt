/*
 * Backs a tabbed order list: it loads the orders for the selected status, fills in shipping
 * details for shipped orders and handles confirm, remind, cancel, delete and payment actions.
 * onChangeTab sets mOrderType and triggers onRefresh, which reaches getList through
 * requestListData. Results are published through LiveData fields and the inherited successText and
 * errorToast. Alipay results come back through a callback, while WeChat Pay results arrive as a
 * WxPayResultEvent on EventBus. onStart and onStop register and unregister that subscription.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.WxPayResultEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.util.AliPayUtils
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineOrderVM(
    val goodsRepository: GoodsRepository,
) : PullRefreshViewModel() {


    /**
     * This must be set through onChangeTab before getList or onStart runs, because reading an
     * unset lateinit property throws.
     */
    lateinit var mOrderType: AppConstant.OrderType

    fun onChangeTab(orderType: AppConstant.OrderType) {
        mOrderType = orderType
        onRefresh()
    }

    override suspend fun requestListData() {
        getList()
    }

    /**
     * Only pageNo is read in the code shown here, and a value of 1 makes getList clear the current
     * list before replacing it.
     */
    var pageNo = 1
    var pageSize = 20

    val mDatas: MutableLiveData<ArrayList<OrderRs>> = MutableLiveData()
    val paySucces: MutableLiveData<Boolean> = MutableLiveData()
    val orderCancelResult: MutableLiveData<Boolean> = MutableLiveData()
    val orderSureResult: MutableLiveData<String> = MutableLiveData()

    private fun getList() {
        launchOnUI {
            // A statusId of 0 is sent as an empty filter, while any other status is sent as its
            // number, so 3 becomes "3".
            val res = goodsRepository.getOrder(if (mOrderType.statusId == 0) "" else mOrderType.statusId.toString())
            if (!res.isSuccess()) {
                errorToast.value = res.msg
                return@launchOnUI
            }
            // This is a safe call, so nothing is cleared when no list has been posted yet.
            if (pageNo == 1) mDatas.value?.clear()

            // If the response has no data, the list and the paging state are both left unchanged.
            res.data?.let{
                updateShippingInfo(it)
                loadDataSucces(it.size)
            }
        }
    }

    /**
     * Shipping lookups run one after another, each suspending the coroutine. A failed lookup
     * leaves that order without shippingInfo, and the list is posted only after every lookup
     * finishes.
     */
    private suspend fun updateShippingInfo(it: ArrayList<OrderRs>) {
        if (it.isEmpty()) {
            mDatas.value = it
            return
        }
        it.forEach { item ->
            if (isTakeOrder(item)) {
                val shippingRes = goodsRepository.orderShipping(item.order_id.toString())
                if (shippingRes.isSuccess()) {
                    shippingRes.data?.let { data ->
                        item.shippingInfo = data
                    }
                }
            }
        }
        mDatas.value = it
    }

    /**
     * An order counts as shipped only if both statuses equal 1 and it has a shipping code and a
     * delivery number.
     */
    private fun isTakeOrder(item: OrderRs) =
        item.order_status == 1 && item.pay_status == 1 && item.shipping_code.isNotEmpty() && !item.delivery_no.isNullOrEmpty()

    /**
     * On success the list is refreshed and a toast is shown. The id is posted to orderSureResult
     * two seconds later.
     */
    fun orderSure(orderId: Int) {
        launchOnUI {
            val res = goodsRepository.orderInvalid(orderId.toString())
            if (!res.isSuccess())
                errorToast.value = res.msg
            else {
                onRefresh()
                successText.value = "确认收货成功"
                delay(2_000)
                orderSureResult.value = orderId.toString()
            }
        }
    }

    fun orderUrge(orderId: Int) {
        launchOnUI {
            val res = goodsRepository.userOrderReminder(orderId.toString())
            // The server message is shown whether or not the reminder succeeded.
            successText.value = res.msg
        }
    }

    fun orderCancle(orderId: Int, reason: String) {
        launchOnUI {
            val result = goodsRepository.orderCancel(orderId.toString(), reason)
            if (result.isSuccess()) {
                successText.value = "订单取消成功"
                orderCancelResult.value = true
                onRefresh()
            } else {
                errorToast.value = result.msg
            }
        }
    }

    fun orderdelete(orderId: Int) {
        launchOnUI {
            val result = goodsRepository.orderdelete(orderId.toString())

            if (result.isSuccess()) {
                successText.value = "订单删除成功"
                onRefresh()
            } else {
                errorToast.value = result.msg
            }
        }
    }


    /**
     * If the chosen method matches the order's current pay_code, the existing order_sn is paid
     * directly. Otherwise the pay type is changed first, and the order_sn returned by the server
     * is used for payment.
     */
    fun orderPay(activity: Activity, item: OrderRs, newPayId: String) {
        val idType = item.pay_code
        val data = item.order_sn
        launchOnUI {
            if (newPayId == item.pay_code) {
                openPay(data, idType, activity)
            } else {
                val result = changePayCode(item.order_sn, newPayId)
                if (result.isSuccess()) {
                    openPay(result.data!!.order_sn, newPayId, activity)
                } else {
                    showErrorAlert(result.msg)
                }
            }
        }
    }

    private suspend fun changePayCode(orderSn: String, newPayId: String) =
        goodsRepository.changePayType(AppConstant.ChangePayType.Shop.code, orderSn, newPayId)

    /**
     * A null order number does nothing. Alipay reports its result through the callback, which also
     * refreshes the list. WeChat Pay only launches here, and its outcome is delivered to
     * onMessageEvent.
     */
    private suspend fun openPay(data: String?, payId: String?, activity: Activity) {
        data?.run {
            when (payId) {
                "alipay" -> {
                    val res = goodsRepository.fiedorderAliPay(data, "")
                    if (!res.isSuccess()) errorToast.value = res.msg
                    if (res.isSuccess()) {
                        if (res.data?.body != null) {
                            AliPayUtils.pay(activity, res.data?.body!!) { ret, msg ->
                                if (ret)
                                    successText.value = "支付成功"
                                else
                                    errorToast.value = "支付失败,请您稍后重试"
                                onRefresh()
                            }
                        }
                    }
                }
                "wxpay" -> {
                    val res = goodsRepository.fiedorderWx(data, "")
                    if (!res.isSuccess()) errorToast.value = res.msg
                    if (res.isSuccess()) {
                        res.data?.body?.let { WXPayUtils.payWeixin(it) }
                    }
                }
                else -> {
                    errorToast.value = "暂不支持该支付方式,请取消订单"
                }
            }
        }
    }

    //订单，微信支付结果回调，刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wxPayResultEvent: WxPayResultEvent) {
        if (wxPayResultEvent.isSuccess) {
            successText.value = "支付成功"
        } else {
            errorToast.value = "支付失败,请您稍后重试"
        }
        onRefresh()
    }

    fun onStart() {
        // 注册订阅
        if (mOrderType == AppConstant.OrderType.PAY) EventBus.getDefault().register(this)
    }

    fun onStop() {
        // 取消订阅
        EventBus.getDefault().unregister(this)
    }


}
