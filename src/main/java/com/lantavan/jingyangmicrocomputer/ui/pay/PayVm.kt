/*
 * Drives a checkout screen: it loads addresses, express options, coupons, privilege data and order
 * totals from the repositories into LiveData. pay creates an order, settling the cart's goods
 * first when payOrderaType is "0", then asks the server for a payment body for Alipay or WeChat
 * Pay. Alipay reports back through a callback, while WeChat reports a WxPayResultEvent over
 * EventBus, so onCreate must register this object before paying and onDestory unregisters it. Both
 * paths end in onPaySuccess or onPayError, which set payResultLiveData. Order type, express id and
 * coupon id live in plain var fields that later calls read.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog.ItemBean
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.WxPayResultEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.AddOrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ExpressList
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsTotalPriceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UpdateGoodsNumberRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.util.AliPayUtils
import com.lantavan.jingyangmicrocomputer.util.WXPayUtils
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayVm(private val addressReponsitory: AddressReponsitory, private val goodsRepository: GoodsRepository,
    private val userRepository: UserRepository, private val patientReponsitory: PatientReponsitory
) :
        AppBaseViewModel() {

    val defaultAddress = MutableLiveData<AddressListRs>()
    val allAddress = MutableLiveData<List<AddressListRs>>()
    var sumPrice: String = ""
    val payResultLiveData = MutableLiveData<Boolean>()
    val mAddOrderRes = MutableLiveData<AddOrderRs.Result>()
    /**
     * "0" means the order comes from the cart and "1" from a shop page, as isFromCart and
     * isFromShop test. It stays empty until setPayOrderType gets a non-null value.
     */
    var payOrderaType = ""
    val userCoupons = MutableLiveData<CouponRs>()
    val expressListResult = MutableLiveData<List<ExpressList.ExpressListItem>>()
    val expreeDefaultItem = MutableLiveData<ExpressList.ExpressListItem>()
    /**
     * Set by setDefaultExpress or setExpressitem, and sent with addOrder.
     */
    var expressId: String = ""
    val updateGoodsNumberResult = MutableLiveData<UpdateGoodsNumberRs>()
    val updateGoodsNumberError = MutableLiveData<Boolean>()
    val totalPriceResult = MutableLiveData<GoodsTotalPriceRs>()
    /**
     * Read by updateTotalPrice when it asks for a new total.
     */
    var mCouponId: String = ""
    var mCouponPrice: String = "0"
    var vipPrice: String = "0"

    /**
     * Holds the order number of the payment last opened; openPay sets it before it asks for the
     * payment body.
     */
    var mOrderSn: String=""

    fun getUserInfo(): UserInfoRs? {
        return userRepository.getUser()
    }

    /**
     * The address parameter hides the field of the same name, so the caller chooses which LiveData
     * supplies the address id.
     */
    fun pay(
        defaultAddress: MutableLiveData<AddressListRs>,
        mPayId: String,
        activity: Activity,
        couponId: String,
        member: Int,
        member_price_id: Int
    ) {
        launchOnUI {
            // Cart orders first call orderGoods("0"); if that fails, no order is created.
            if (payOrderaType == "0") {
                val orderGoods = goodsRepository.orderGoods("0")
                if (!orderGoods.isSuccess()) {
                    errorToast.value = "结算产品失败,请稍后重试"
                    return@launchOnUI
                }
            }
            // With no address chosen, the nullable id turns into the text "null" through toString.
            var result = goodsRepository.addOrder(
                type = payOrderaType,
                pay_code = mPayId,
                address_id = defaultAddress.value?.address_id.toString(),
                note = "",
                couponId = couponId,
                expressId,
                member,
                member_price_id
            )
            if (result.isSuccess()) {
                mAddOrderRes.value = result.data?.result
                // openPay returns without doing anything when the response has no order_sn.
                openPay(result.data?.result?.order_sn, mPayId, activity)
            } else {
                errorToast.value = "生成订单失败,请稍后重试"
            }
        }
    }

    private suspend fun openPay(
        data: String?,
        payId: String,
        activity: Activity,
    ) {
        if (data == null) return
        mOrderSn = data
        // Only "alipay" and "wxpay" open a payment; any other id still creates the order but
        // starts no payment.
        if (payId == "alipay") {
            val fiedOrderResult = goodsRepository.fiedorderAliPay(data, "")
            if (fiedOrderResult.isSuccess()&&fiedOrderResult.data?.body!=null) {
                // Alipay reports its result through this callback. Nothing opens when the response
                // is unsuccessful, whose message is shown, or has no body.
                AliPayUtils.pay(activity, fiedOrderResult.data?.body!!) { isSuc, errCode ->
                    if (isSuc) onPaySuccess() else onPayError()
                }
            } else if (!fiedOrderResult.isSuccess()) {
                errorToast.value = fiedOrderResult.msg
            }

        } else if (payId == "wxpay") {
            // No callback is passed here. The WeChat result comes back later through
            // onMessageEvent. A successful response without a body does nothing.
            val fiedOrderResult = goodsRepository.fiedorderWx(data, "")
            if (fiedOrderResult.isSuccess()) {
                fiedOrderResult.data?.body?.let { WXPayUtils.payWeixin(body = it) }
            } else {
                errorToast.value = fiedOrderResult.msg
            }
        }
    }

    /**
     * The chosen address is the first one with is_default == 1, or else the first in the list. For
     * example, [A(0), B(1)] gives B and [A(0), B(0)] gives A. An empty list sets null. A failed
     * request leaves both LiveData values as they were.
     */
    fun getDefaultAddress_2() {
        launchOnUI {
            val result = addressReponsitory.getAddress()
            if (result.isSuccess()) {
                allAddress.value = result.data
                if (result.data.isNullOrEmpty()) {
                    defaultAddress.value=null
                } else {
                    val firstOrNull = result.data?.firstOrNull {
                        it.is_default == 1
                    }
                    firstOrNull?.let {
                        defaultAddress.value = it
                    }?: kotlin.run {
                        defaultAddress.value = result.data?.get(
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * It suspends instead of launching, so chooseAddress can wait for the fresh list in the same
     * coroutine.
     */
    suspend fun getAllAddress(){
        val result = addressReponsitory.getAddress()
        if (result.isSuccess()) {
            allAddress.value = result.data
        }
    }

    fun getCoupons() {
        launchOnUI {
            val result = userRepository.orderCoupon(AppConstant.CouponType.Shop.type)
            if (result.isSuccess()) {
                userCoupons.value = result.data
            }
        }
    }


    fun setPayOrderType(payOrderType: String?) {
        payOrderType?.let {
            payOrderaType = it
        }
    }


    /**
     * MAIN delivery lets the handlers set LiveData values directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wxPayResultEvent: WxPayResultEvent) {
        if (wxPayResultEvent.isSuccess) {
            onPaySuccess()
        } else {
            onPayError()
        }
    }

    internal fun onPayError() {
        errorToast.value = "支付失败,请您稍后重试"
        payResultLiveData.value = false
    }

    internal fun onPaySuccess() {
        payResultLiveData.value = true
        successText.value = "支付成功"
        // Reloads the user profile after payment and stores it through saveLoginData.
        refreshUserData()
    }


    private fun refreshUserData() {
        launchOnUI {
            val result = userRepository.requestGetUserInfo()
            if (result.isSuccess()) {
                userRepository.saveLoginData(result.data!!)
            }
        }
    }


    private fun getFromTypeName():String{
        return if (isFromCart()){"购物车"}else{"商品页"}
    }


    fun isFromShop(): Boolean {
        return payOrderaType == "1"
    }

    fun isFromCart(): Boolean {
        return payOrderaType == "0"
    }

    /**
     * Finds the address with the given id in a freshly loaded list. If no entry matches,
     * defaultAddress is left as it was. If the reload fails, the list loaded earlier is searched
     * instead.
     */
    fun chooseAddress(addressId: Int) {
        launchOnUINoLoadding {
            getAllAddress()
            allAddress.value?.let { list ->
                if (list.isNotEmpty()) {
                    list.firstOrNull {
                        it.address_id == addressId
                    }?.let {
                        defaultAddress.value = it
                    }
                }
            }
        }

    }

    /**
     * Splits the active coupons on their total_amount threshold. Take a price of 100 and
     * thresholds 50, 100 and 150: the coupons at 50 and 100 count as usable, and the one at 150
     * goes to the unusable list with every invalid coupon added after it. The comparison uses
     * compareTo, so 100.0 <= 100 holds even though the two scales differ.
     */
    fun filterCouponList(allCoupon: CouponRs, allPrice: BigDecimal): CouponRs {
        // usable coupons: threshold not above the order price
        val userCoupons = allCoupon.active.filter { couponItem ->
            BigDecimal(couponItem.total_amount.toDouble().toString()) <= allPrice
        }
        var active: MutableList<CouponItemRs> = allCoupon.active.filter { couponItem ->
            BigDecimal(couponItem.total_amount.toDouble().toString()) > allPrice
        }.toMutableList()
        active.addAll(allCoupon.invalid)
        return CouponRs(
            userCoupons.toTypedArray(),
            userCoupons.size,
            active.toTypedArray(),
            active.size
        )
    }

    fun getExpressList() {
        launchOnUINoLoadding {
            val result = goodsRepository.getExpressList()
            if (result.isSuccess()) {
                expressListResult.value = result.data!!.list
                setDefaultExpress(result.data!!.list)
            }
        }
    }

    /**
     * The first item becomes the default. On an empty list, expressId keeps its earlier value.
     */
    private fun setDefaultExpress(list: List<ExpressList.ExpressListItem>) {
        if (!list.isNullOrEmpty()) {
            expreeDefaultItem.value = list[0]
            expressId = list[0].id.toString()
        } else {
            expreeDefaultItem.value = null
        }
    }

    /**
     * The ItemBean strings are turned back into numbers; toInt and toFloat throw
     * NumberFormatException if id or value is not numeric.
     */
    fun setExpressitem(item: ItemBean) {
        expreeDefaultItem.value = ExpressList.ExpressListItem(
            item.id.toInt(),
            item.name,
            item.value.toFloat(),
            item.imgSrc
        )
        expressId = item.id
    }

    /**
     * Copies the loaded express list into ItemBeans in the same order. The last flag is true only
     * for index 0, which matches the default that setDefaultExpress picks.
     */
    fun getExpressSelectData(): MutableList<ItemBean> {
        val listdata = mutableListOf<ItemBean>()
        expressListResult.value?.let { datas ->
            if (datas.isNullOrEmpty()) return@let
            datas.indices.forEach {
                val expressItemBean = datas[it]
                listdata.add(
                    ItemBean(
                        expressItemBean.id.toString(),
                        expressItemBean.name,
                        expressItemBean.price.toString(),
                        expressItemBean.icon,
                        it == 0
                    )
                )
            }
        }
        return listdata
    }

    /**
     * The row position is stored on the response so the observer knows which row changed. The
     * total is then refreshed.
     */
    fun updateGoodsNumber(id: String, type: Int, position: Int) {
        launchOnUINoLoadding {
            val updateGoodsNumbers = goodsRepository.updateGoodsNumbers(payOrderaType, id, type)
            if (updateGoodsNumbers.isSuccess()) {
                updateGoodsNumbers.data!!.position = position
                updateGoodsNumberResult.value = updateGoodsNumbers.data
                updateTotalPrice()
            }
            else{
                // Any failed update sets this to true, so observers see a new value on each
                // failure.
                updateGoodsNumberError.value= true
            }
        }
    }

    /**
     * Does nothing until a non-zero express id is selected. It also reloads coupons, since a new
     * price changes which thresholds apply.
     */
    fun updateTotalPrice() {
        expreeDefaultItem.value?.id?.let {
            if (it==0)return@let
            getTotalPrice(mCouponId,it)
            getCoupons()
        }
    }
    private fun getTotalPrice(couponId: String,expressId: Int){
        launchOnUINoLoadding {
            val totalPrice = goodsRepository.getTotalPrice(payOrderaType, couponId,expressId.toString())
            if (totalPrice.isSuccess()){
                totalPriceResult.value=totalPrice.data
            }
        }
    }

    /**
     * This pairs with onCreate. The isRegistered checks make repeated calls harmless, because
     * EventBus rejects registering the same subscriber twice.
     */
    fun onDestory(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    fun onCreate(){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    val privilegeRs=MutableLiveData<PrivilegeRs>()
    /**
     * Stores the privilege data only on success; a failed request keeps the earlier value.
     */
    fun getPrivilege(){
        launchOnUI {
            val result=patientReponsitory.getPrivilege()
            if (result.isSuccess()){
             privilegeRs.value=result.data
            }

        }

    }
}
