/*
 * ViewModel for an inquiry order detail screen: it loads the order detail and recommended goods
 * into LiveData, cancels the order, and runs payment. Payment first sends the chosen pay method to
 * changePayType, then uses the order number that comes back to fetch an Alipay or WeChat pay body
 * and passes it to that SDK. Alipay reports its result through a callback, and WeChat through a
 * WxPayResultEvent on EventBus, so onCreate must run before a WeChat payment and onDestory must
 * run at teardown. Either result reloads the screen. Set orderId and orderType before calling
 * initResult or cancelOrder.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.mc.androidcore.base.BaseResult
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.WxPayResultEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InquiryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserVipOrderListItem
import com.lantavan.jingyangmicrocomputer.entity.rs.changePayTypeRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineVipOrderActivity
import com.lantavan.jingyangmicrocomputer.util.AliPayUtils
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineInquiryOrderInfoVm(
    private val doctorRepository: DoctorReponsitory,
    val goodsRepository: GoodsRepository
) : AppBaseViewModel() {
    /**
     * The detail and cancel requests send orderId together with orderType.id. orderType also picks
     * the pay-type code in changePayCode.
     */
    var orderId: String = ""
    var orderType = AppConstant.MineDoctorOrderType.PicDoc
    val orderInfoResult = MutableLiveData<InquiryDetailRs>()
    val cancelResult = MutableLiveData<Boolean>()
    val successPayResult = MutableLiveData<Boolean>()
    val goodsList = MutableLiveData<MutableList<GoodsRs>>()
    val vipOrderListItem = MutableLiveData<MutableList<UserVipOrderListItem.Data>>()//会员订单列表

    /**
     * Starts two separate coroutines, so orderInfoResult and goodsList can be filled in either
     * order.
     */
    fun initResult() {
        getDetails()
        recommendGoods()
    }

    private fun getDetails() {
        launchOnUI {
            val result = doctorRepository.getDoctorOrderDetails(orderId, orderType.id)
            if (result.isSuccess()) {
                orderInfoResult.value = result.data
            } else
                showErrorToast(result.msg)
        }
    }
    /**
     * page and limit are passed through as strings. postValue sends null when the response has no
     * data or no order list, so observers must handle null.
     */
    fun getUserVipOrderList(page:String,limit:String) {     //会员订单列表请求数据
        launchOnUINoLoadding {
            val result = goodsRepository.userVipOrderGetList(page,limit)
            if (result.isSuccess()) {
                val items = result.data?.order
                vipOrderListItem.postValue(items?.toMutableList())
            } else
                showErrorToast("获取列表失败")
        }
    }

    /**
     * 获取推荐商品
     */
    private fun recommendGoods() {
        launchOnUI {
            launchOnUI {
                // The query arguments are fixed. On failure nothing is shown, and goodsList keeps
                // its previous value.
                val result = goodsRepository.getGoodList(
                    "0", null, null, "1", null, null
                )
                if (result.isSuccess()) {
                    goodsList.value = result.data?.toMutableList()
                }
            }
        }
    }
    /**
     * Only success is signalled, by setting true. A failure shows a toast and leaves cancelResult
     * unchanged.
     */
    fun cancelOrder(){
        launchOnUI {
            val result = doctorRepository.userDoctorOrderCancel(orderId,orderType.id)
            if (result.isSuccess()){
                cancelResult.value = true
            } else
                showErrorToast(result.msg)
        }
    }

    /**
     * Payment uses the order number returned by changePayCode, not orderInfo.order_sn, because the
     * pay request needs the order registered under the new pay method.
     */
    fun orderPay(mineInquiryOrderInfoActivity: MineInquiryOrderInfoActivity, orderInfo: InquiryDetailRs, payId: String) {
        val orderSn = orderInfo.order_sn
        launchOnUI {
            val result = changePayCode(orderSn, payId)
            if (result.isSuccess()) {
                val newOrderSn = result.data!!.order_sn
                openPay(newOrderSn, payId, mineInquiryOrderInfoActivity)
            } else
                showErrorAlert(result.msg)
        }
    }
    /**
     * Same flow as orderPay, but it takes the VIP order number directly and launches the SDK from
     * MineVipOrderActivity.
     */
    fun vipOrderPay(mineVipOrderInfoActivity: MineVipOrderActivity, order_sn: String, payId: String){
        launchOnUI {
            val result = changePayCode(order_sn, payId)
            if (result.isSuccess()) {
                val newOrderSn = result.data!!.order_sn
                openPay(newOrderSn, payId, mineVipOrderInfoActivity)
            } else
                showErrorAlert(result.msg)
        }
    }
    /**
     * payId "alipay" or "wxpay" selects the SDK, and any other value shows an unsupported-method
     * toast. A null order number returns with no feedback. The WeChat call only launches the app,
     * and its result arrives later in onMessageEvent.
     */
    private suspend fun openPay(data: String?, payId: String, activity: Activity) {
        if (data == null) return
        if (payId == "alipay") {
            val body = goodsRepository.fiedorderAliPay(data, "")
            if (body.isSuccess()) {
                body.data?.body?.let {
                    AliPayUtils.pay(activity, it) { isSuccess, msg ->
                        if (isSuccess) {
                            successText.value = "支付成功"
                            successPayResult.value = true
                        } else {
                            errorToast.value = "支付失败,请您稍后重试"
                        }
                        onRefresh()
                    }
                }
            } else
                showErrorToast(body.msg)
        } else if (payId == "wxpay") {
            val body = goodsRepository.fiedorderWx(data, "")
            if (body.isSuccess()) {
                body.data?.let {
                    it.body?.let { it1 ->
                        WXPayUtils.payWeixin(it1)
                    }
                }
            } else
                showErrorToast(body.msg)
        } else {
            errorToast.value = "暂不支持该支付方式,请取消订单"
        }
    }

    /**
     * Reloads both the order detail and the recommended goods after a payment result.
     */
    internal fun onRefresh() {
        initResult()
    }

    /**
     * A PicDoc order maps to ChangePayType.ImgDoc, and every other orderType maps to Tel.
     */
    private suspend fun changePayCode(orderSn: String, newPayId: String): BaseResult<changePayTypeRs> {
        val paytype =
            if (orderType == AppConstant.MineDoctorOrderType.PicDoc) {
                AppConstant.ChangePayType.ImgDoc
            } else {
                AppConstant.ChangePayType.Tel
            }
        return goodsRepository.changePayType(
            paytype.code,
            orderSn,
            newPayId
        )
    }

    fun onCreate() {
        // The isRegistered check lets onCreate run more than once, because EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    fun onDestory() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which lets the handler set LiveData
     * through .value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wxPayResultEvent: WxPayResultEvent) {
        if (wxPayResultEvent.isSuccess) {
            successText.value = "支付成功"
            successPayResult.value = true
        } else {
            errorToast.value = "支付失败,请您稍后重试"
        }
        onRefresh()
    }

}
