/*
 * Runs the payment step for doctor consultation orders and VIP memberships, turning a chosen order
 * type and pay method into a WeChat or Alipay payment. The caller first sets orderId, payType and
 * payCode, then calls initRequest to load the order and its coupons. payOrder or payVipOrder asks
 * the doctor repository for a pay order, then passes its order_sn to requestPayWeixin or
 * requestPayAliPay, which fetch a pay body from the goods repository and hand it to the payment
 * SDK. Alipay reports back through a callback, while WeChat reports through an EventBus event, so
 * onCreate must register before paying. Both paths end in onPaySuccess or onPayError, which post
 * to the LiveData fields.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.WxPayResultEvent
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderTelGetRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionOrderRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.util.AliPayUtils
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils

import java.math.BigDecimal

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HealthPayVm(
    private val doctorReponsitory: DoctorReponsitory,
    private val goodsRepository: GoodsRepository,
    private val userRepository: UserRepository
) : AppBaseViewModel() {
    /**
     * Like the other lateinit fields, this must be assigned before it is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var doctorId: String
    var orderId: String = ""
    lateinit var picDocBean: PicDocInquiryBean
    /**
     * Each order, pay and price method branches on this value, so set it before initRequest,
     * payOrder or setCouponIdAndUpdate.
     */
    lateinit var payType: AppConstant.DoctorPayType
    /**
     * Only "wxpay" and "alipay" start a payment. With any other value, a successful pay-order call
     * is followed by nothing.
     */
    var payCode: String = "wxpay"
    /**
     * Sent as coupon_id by the consultation pay calls and by requestUpdatePrice.
     * setCouponIdAndUpdate changes it.
     */
    var couponId: String = ""
    val orderInfo = MutableLiveData<QuestionOrderRs?>()
    val payResultLiveData = MutableLiveData<Boolean>()
    lateinit var questionCreateRs: QuestionCreateRs
    val orderInfoTel = MutableLiveData<OrderTelGetRs?>()
    val orderInfoPicDoc = MutableLiveData<QuestionOrderRs?>()
    val countDownResult = MutableLiveData<Int>()

    val couponRes = MutableLiveData<CouponRs?>()
    val cutFee = MutableLiveData<String>()

    var makePointPrice: String = ""
    var isFromExmination = false
    var isFromWaitPayOrder = false
    /**
     * Both requests start independently, so orderInfo and couponRes can arrive in either order.
     */
    fun initRequest() {
        getOrder()
        getCoupon()
    }

    private fun getCoupon() {
        // No request is made when this pay type has no coupon key, so couponRes stays null and
        // filterCouponList returns null.
        if (payType.coupon.isEmpty()) return
        launchOnUI {
            val result = userRepository.orderCoupon(payType.coupon)
            if (result.isSuccess()) {
                couponRes.value = result.data
            }
        }
    }

    private fun getOrder() {
        // Picture consultation (Tuwenwenzhen) and any other type load no order data here.
        when (payType) {
            AppConstant.DoctorPayType.Jisuwenzhen -> getFastOrderInfo()
            AppConstant.DoctorPayType.dianhuawenzhen -> getTelOrderInfo()
            AppConstant.DoctorPayType.Tuwenjizhen -> getFastOrderInfo()
            AppConstant.DoctorPayType.Tuwenwenzhen -> {}
            else -> {}
        }
    }

    private fun getTelOrderInfo() {
        launchOnUI {
            val result = doctorReponsitory.getDoctorTelOrder(orderId)
            if (result.isSuccess()) {
                orderInfoTel.value = result.data
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    private fun getFastOrderInfo() {
        launchOnUI {
            val result = doctorReponsitory.getQuestionOrder(orderId)
            if (result.isSuccess()) {
                orderInfo.value = result.data
            } else {
                errorToast.value = result.msg
            }
        }
    }

    private fun getPicDocOrderInfo() {
        launchOnUI {
            val result = doctorReponsitory.getEmergenOrder(orderId)
            if (result.isSuccess()) {
                orderInfoPicDoc.value = result.data
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    /**
     * Membership (Huiyuan) is not handled here and goes through payVipOrder.
     */
    fun payOrder(activity: Activity) {
        when (payType) {
            AppConstant.DoctorPayType.Jisuwenzhen -> {
                payOrderJisuwenzhen(activity)
            }
            AppConstant.DoctorPayType.dianhuawenzhen -> {
                payOrderTel(activity)
            }
            AppConstant.DoctorPayType.Tuwenwenzhen -> {
                payOrderPicDoc(activity)
            }
            AppConstant.DoctorPayType.Tuwenjizhen -> {
                payOrderPicDocInquiry(activity)
            }
            else -> {}
        }
    }

    /**
     * pay_code goes only to the VIP order request. The choice between WeChat and Alipay still
     * reads the payCode field, so that field has to hold the matching value.
     */
    fun payVipOrder(activity: Activity, mid: Int, pay_code: String) {
        when (payType) {

            AppConstant.DoctorPayType.Huiyuan -> {
                payOrderVip(activity, mid, pay_code)
            }
            else -> {}
        }
    }

    /**
     * Uses picDocBean.orderId, not orderId, so picDocBean must be assigned before paying this
     * type.
     */
    private fun payOrderPicDoc(activity: Activity) {
        launchOnUI {
            val result = doctorReponsitory.doctorOrderPicDocPay(
                picDocBean.orderId,
                pay_code = payCode,
                coupon_id = couponId
            )
            if (result.isSuccess()) {
                if (isWxPay()) {
                    // If a successful result carries null data, the !! throws a
                    // NullPointerException inside the coroutine.
                    requestPayWeixin(result.data!!.order_sn, activity)
                } else if (isAliPay()) {
                    requestPayAliPay(result.data!!.order_sn, activity)
                }
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    private fun payOrderPicDocInquiry(activity: Activity) {
        launchOnUI {
            val result =
                doctorReponsitory.emergenPay(orderId, pay_code = payCode, coupon_id = couponId)
            if (result.isSuccess()) {
                if (isWxPay()) {
                    requestPayWeixin(result.data!!.order_sn, activity)
                } else if (isAliPay()) {
                    requestPayAliPay(result.data!!.order_sn, activity)
                }
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    private fun payOrderVip(activity: Activity, mid: Int, pay_code: String) {
        launchOnUI {
            val result = doctorReponsitory.getVipOrder(mid, pay_code)
            if (result.isSuccess()) {
                if (isWxPay()) {
                    requestPayWeixin(result.data!!.order_sn, activity)
                } else if (isAliPay()) {
                    requestPayAliPay(result.data!!.order_sn, activity)
                }
            } else {
                showErrorToast(result.msg)
            }
        }
    }



    private fun payOrderBySn(activity: Activity, orderSn: String?) {
        orderSn?.let {
            if (isWxPay()) {
                requestPayWeixin(it, activity)
            } else if (isAliPay()) {
                requestPayAliPay(it, activity)
            }
        }
    }


    private fun payOrderJisuwenzhen(activity: Activity) {
        launchOnUI {
            val result =
                doctorReponsitory.questonOrderPay(orderId, pay_code = payCode, coupon_id = couponId)
            if (result.isSuccess()) {
                if (isWxPay()) {
                    requestPayWeixin(result.data!!.order_sn, activity)
                } else if (isAliPay()) {
                    requestPayAliPay(result.data!!.order_sn, activity)
                }
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    private fun payOrderTel(activity: Activity) {
        launchOnUI {
            val result = doctorReponsitory.getPhonePayOrder(orderId, payCode = payCode)
            if (result.isSuccess()) {
                if (isWxPay()) {
                    requestPayWeixin(result.data!!.order_sn, activity)
                } else if (isAliPay()) {
                    requestPayAliPay(result.data!!.order_sn, activity)
                }
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    private fun isAliPay() = payCode == "alipay"
    private fun isWxPay() = payCode == "wxpay"
    fun isTelInquiry() = payType == AppConstant.DoctorPayType.dianhuawenzhen
    /**
     * This is the second step of payment: the order_sn from a pay-order call is exchanged for the
     * Alipay order string.
     */
    private fun requestPayAliPay(
        orderSn: String,
        activity: Activity
    ) {
        launchOnUI {
            val result = goodsRepository.fiedorderAliPay(orderSn,"")
            if (result.isSuccess()) {
                // A successful response with a null data or body throws here.
                goAlipay(activity, result.data?.body!!)
            } else {
                errorToast.value = result.msg
            }
        }

    }

    private fun goAlipay(activity: Activity, res: String) {
        // The SDK's message is ignored, and only the success flag decides between onPaySuccess and
        // onPayError.
        AliPayUtils.pay(activity, res) { isSuccess, msg ->
            if (isSuccess) {
                onPaySuccess()
            } else {
                onPayError()
            }
        }
    }


    /**
     * WeChat's result is not returned here. It arrives later as a WxPayResultEvent handled by
     * onMessageEvent. A null body skips the SDK call silently.
     */
    private fun requestPayWeixin(
        orderSn: String,
        activity: Activity
    ) {
        launchOnUI {
            val result = goodsRepository.fiedorderWx(orderSn,"")
            if (result.isSuccess()) {
                // A null data or body in a successful response does nothing and shows no error.
                result.data?.body?.let {
                    WXPayUtils.payWeixin(it)
                }
            } else {
                errorToast.value = result.msg
            }
        }
    }

    /**
     * This only fires while the ViewModel is registered through onCreate. MAIN delivery matters
     * because the handlers call LiveData.setValue, which requires the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wxPayResultEvent: WxPayResultEvent) {
        if (wxPayResultEvent.isSuccess) {
            onPaySuccess()
        } else {
            onPayError()
        }
    }

    /**
     * Sets the result flag before the success text, so observers of payResultLiveData see true by
     * the time the text changes.
     */
    private fun onPaySuccess() {
        payResultLiveData.value = true
        successText.value = "支付成功"
        makePointResult("1")
    }

    private fun onPayError() {
        errorToast.value = "支付失败,请您稍后重试"
        payResultLiveData.value = false
        makePointResult("0")
    }

    private fun makePointResult(payResult: String) {
        if (isFromExmination) {
        } else {
            payType.cnName
        }
    }

    /**
     * The isRegistered check lets onCreate be called more than once without EventBus throwing for
     * a duplicate registration. Pair it with onDestory.
     */
    fun onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun onDestory() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Each second the counter drops by one and is posted. For example, data 3 posts 2, 1 and 0
     * over three seconds. The starting value is never posted, and data 0 posts nothing.
     */
    fun startCountDown(data: Int) {
        launchOnUINoLoadding {
            var i = data
            // Ticks once per second until the counter reaches zero
            while (i != 0) {
                delay(1000)
                i -= 1
                countDownResult.value = i
            }
        }


    }

    /**
     * Splits the loaded coupons by the order price. Example: with allPrice "50" and active coupons
     * whose total_amount is 30 and 80, the 30 coupon becomes usable, while the 80 coupon goes to
     * the disabled list, followed by every originally invalid coupon. It returns null when the
     * price is empty or no coupons are loaded, and BigDecimal throws NumberFormatException if
     * allPrice is not numeric.
     */
    fun filterCouponList(allPrice: String): CouponRs? {
        if (allPrice.isNotEmpty() && couponRes.value != null) {
            val rs = couponRes.value!!
            val canUse = rs.active.filter {
                // total_amount is passed through Double and back to text before becoming a
                // BigDecimal. The <= and > comparisons use compareTo, so "30.0" and "30" count as
                // equal.
                BigDecimal(it.total_amount.toDouble().toString()) <= BigDecimal(
                    allPrice
                )
            }
            val disableList = rs.active.filter {
                BigDecimal(it.total_amount.toDouble().toString()) > BigDecimal(
                    allPrice
                )
            }.toMutableList()
            // The disabled list keeps over-threshold active coupons first, then the server's
            // invalid ones. The counts are taken from the final lists.
            disableList.addAll(rs.invalid)
            return CouponRs(
                active = canUse.toTypedArray(),
                activeCount = canUse.size,
                invalid = disableList.toTypedArray(),
                invalidCount = disableList.size
            )
        }
        return null
    }


    /**
     * couponId is stored before the price request so the request sends the newly chosen coupon.
     */
    fun setCouponIdAndUpdate(id: String) {
        couponId = id
        requestUpdatePrice()
    }

    private fun requestUpdatePrice() {
        // Only the fast consultation and picture-fast types fetch a discounted price. For the
        // other types, cutFee keeps its last value.
        if (payType == AppConstant.DoctorPayType.Jisuwenzhen || payType == AppConstant.DoctorPayType.Tuwenjizhen) {
            launchOnUI {
                val result = doctorReponsitory.getConsultationTotalPrice(payType.priceType, couponId)
                if (result.isSuccess()) {
                    // A failed request is ignored, so cutFee keeps the previous discount.
                    cutFee.value = result.data?.cut_fee
                }
            }
        }

    }
}
