/*
 * Runs the order-confirmation and payment screen for four consultation types, picked by the
 * `AppConstant.DoctorPayType` extra that one of the companion launchers puts in the intent.
 * `initBundle` copies the intent extras into `HealthPayVm`, and `initView` sets up the default pay
 * method and listeners. The LiveData observers in `startObserver` then fill `ll_order_info` with
 * `PayItemView` rows, work out which coupons can be used against the total price and react to the
 * payment result. The activity and the view model share state such as `payType`, `orderId`,
 * `payCode`, `picDocBean` and `makePointPrice`, so the view model must be filled before it is
 * asked to request or pay.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderTelGetRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionOrderRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineInquiryOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.PayItemView
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneResultActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_health_pay.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class HealthPayActivity : MBaseActivity<HealthPayVm>() {
    /**
     * Resolves the Koin lazy view model at once, so `mViewModel` is ready when `initView` runs.
     */
    override fun initViewModel(): HealthPayVm = viewModel<HealthPayVm>().value

    /**
     * Set only on the `Tuwenwenzhen` path in `initBundle`; every other type leaves it null, and
     * `getTotolPrice` and `setPicDocPayView` fall back to "" or "--".
     */
    private var picDocPayParam: PicDocInquiryBean? = null

    companion object {
        private const val JUMP_KEY_IS_FROM_EXMINATION = "jumpKeyIsFromExmination"
        private const val JUMP_KEY_IS_FROM_WAIT_PAY_ORDER = "jumpKeyIsFromWaitPayOrder"
        private const val JUMP_KEY_ORDER_ID = "jumpKeyOrderId"
        private const val JUMP_KEY_PIC_DOC_PARAM = "jumpKeyPicDocParam"
        private const val JUMP_KEY_TYPE = "jumpKeyType"
        private const val TAG_PRICE = "tagPrice"

        /**
         * Every launcher starts this screen with request code 17, so a caller reads all four
         * results through the same code. The `Tuwenwenzhen` launcher sends `param` in place of an
         * order id.
         */
        fun goThisByJisuwenhen(
            activity: Activity,
            orderId: String,
            isFromWaitPayOrder: Boolean = false,
            isFromExmination: Boolean = false
        ) {
            val intent = Intent(activity, HealthPayActivity::class.java)
            with(intent) {
                putExtra(JUMP_KEY_ORDER_ID, orderId)
                // `initBundle` casts this extra to `DoctorPayType` without a check, so every
                // launcher must set it.
                putExtra(JUMP_KEY_TYPE, AppConstant.DoctorPayType.Jisuwenzhen)
                putExtra(JUMP_KEY_IS_FROM_WAIT_PAY_ORDER, isFromWaitPayOrder)
                putExtra(JUMP_KEY_IS_FROM_EXMINATION, isFromExmination)
            }
            activity.startActivityForResult(intent, 17)
        }

        fun goThisByDianhuawenzhen(
            activity: Activity,
            orderId: String,
            isFromWaitPayOrder: Boolean = false
        ) {
            val intent = Intent(activity, HealthPayActivity::class.java)
            with(intent) {
                putExtra(JUMP_KEY_ORDER_ID, orderId)
                putExtra(JUMP_KEY_TYPE, AppConstant.DoctorPayType.dianhuawenzhen)
                putExtra(JUMP_KEY_IS_FROM_WAIT_PAY_ORDER, isFromWaitPayOrder)
            }
            activity.startActivityForResult(intent, 17)
        }

        fun goThisByTuwenwenzhen(
            activity: Activity,
            param: PicDocInquiryBean,
            isFromWaitPayOrder: Boolean = false
        ) {
            val intent = Intent(activity, HealthPayActivity::class.java)
            with(intent) {
                putExtra(JUMP_KEY_TYPE, AppConstant.DoctorPayType.Tuwenwenzhen)
                putExtra(JUMP_KEY_IS_FROM_WAIT_PAY_ORDER, isFromWaitPayOrder)
                putExtra(JUMP_KEY_PIC_DOC_PARAM, param)
            }
            activity.startActivityForResult(intent, 17)
        }

        fun goThisByTuwenjizhen(
            activity: Activity,
            orderId: String,
            isFromWaitPayOrder: Boolean = false
        ) {
            val intent = Intent(activity, HealthPayActivity::class.java)
            with(intent) {
                putExtra(JUMP_KEY_ORDER_ID, orderId)
                putExtra(JUMP_KEY_TYPE, AppConstant.DoctorPayType.Tuwenjizhen)
                putExtra(JUMP_KEY_IS_FROM_WAIT_PAY_ORDER, isFromWaitPayOrder)
            }
            activity.startActivityForResult(intent, 17)
            // Only this launcher finishes the calling activity, so the result for request code 17
            // has no caller to receive it.
            activity.finish()
        }
    }

    /**
     * A `Serializable` holder for title, price and doctor id; the pic-doc path in this activity
     * reads the same fields from `PicDocInquiryBean` instead.
     */
    data class PicDocPayParam(
        val title: String,
        val price: String,
        val doctorId: String
    ): Serializable

    /**
     * Stays null until coupon data arrives through `initCouponDataAndDialog`, so tapping
     * `ll_coupon` before then does nothing.
     */
    private var mCouponDialog: OrderCouponDialogFragment? = null

    override fun getLayoutResId(): Int
        = R.layout.activity_health_pay

    /**
     * The order matters: `initBundle` must set `payType` before `setDefaultViewHideOrShow` reads
     * it, and `setDefaultPay` makes sure `payCode` is set before any submit.
     */
    override fun initView() {
        setToolbarText("确认订单")
        initBundle()
        setDefaultPay()
        setDefaultViewHideOrShow()
        setListener()
        mViewModel.onCreate()
    }

    private fun setDefaultViewHideOrShow() {
        // Only `Tuwenjizhen` shows the coupon row at start. `initPayinfoFast` and `initPayInfoTel`
        // can show it later for `Jisuwenzhen` orders that have no doctor assigned.
        if (mViewModel.payType==AppConstant.DoctorPayType.Tuwenjizhen) {
            ll_coupon.visibility = View.VISIBLE
        } else {
            ll_coupon.visibility = View.GONE
        }
    }

    private fun setListener() {
        ll_weixin.setOnClickListener { onCheckedWeixin() }
        ll_zhifubao.setOnClickListener { onCheckedAliPay() }
        bt_submit.setOnClickListener {
            // Payment uses the `payCode`, `orderId` and coupon state already stored in the view
            // model, and its outcome comes back through `payResultLiveData`.
            mViewModel.payOrder(this)
        }
        ll_coupon.setOnClickListener {
            mCouponDialog?.show(
                supportFragmentManager,
                ""
            )
        }
    }

    override fun onDestroy() {
        mViewModel.onDestory()
        super.onDestroy()
    }

    private fun setDefaultPay() {
        onCheckedWeixin()
    }

    /**
     * Keeps the two checkboxes mutually exclusive and `payCode` in step with them;
     * `onCheckedAliPay` mirrors this with "alipay".
     */
    private fun onCheckedWeixin() {
        mViewModel.payCode = "wxpay"
        cb_weixin.isChecked = true
        cb_zhifubao.isChecked = false
    }

    private fun onCheckedAliPay() {
        mViewModel.payCode = "alipay"
        cb_weixin.isChecked = false
        cb_zhifubao.isChecked = true
    }

    private fun initBundle() {
        val type = intent.getSerializableExtra(JUMP_KEY_TYPE) as AppConstant.DoctorPayType
        mViewModel.payType = type
        mViewModel.isFromWaitPayOrder = intent.getBooleanExtra(JUMP_KEY_IS_FROM_WAIT_PAY_ORDER, false)
        mViewModel.isFromExmination = intent.getBooleanExtra(JUMP_KEY_IS_FROM_EXMINATION, false)

        // The pic-doc type takes its order id, doctor id and displayed price from the passed bean.
        // Every other type takes only the order id string, which defaults to "" if absent.
        if (type == AppConstant.DoctorPayType.Tuwenwenzhen) {
            // Reads the bean back as a Parcelable, and the `!!` below throws if this extra is
            // missing.
            picDocPayParam = intent.getParcelableExtra(JUMP_KEY_PIC_DOC_PARAM)
            setPicDocPayView(picDocPayParam!!)
            mViewModel.picDocBean = picDocPayParam!!
            mViewModel.orderId = picDocPayParam!!.orderId
        } else {
            when (type) {
                AppConstant.DoctorPayType.Jisuwenzhen -> tv_inquiry_type.text = "快速图文问诊"
                AppConstant.DoctorPayType.dianhuawenzhen -> tv_inquiry_type.text = "电话问诊"
                else -> {}
            }
            mViewModel.orderId = intent.getStringExtra(JUMP_KEY_ORDER_ID) ?: ""
        }
    }

    /**
     * Builds the two rows straight from the local bean, with no network data. `makePoint` then
     * stores the bean's price for the view model.
     */
    private fun setPicDocPayView(picDocInquiryBean: PicDocInquiryBean) {
        mViewModel.doctorId = picDocInquiryBean.doctor_id
        ll_order_info.addView(
            PayItemView(this).setLabel("商品名称").setValue(picDocPayParam?.title ?: "--")
        )
        ll_order_info.addView(
            PayItemView(this).apply {
                setLabel("订单金额").setValue(picDocPayParam?.price ?: "--").setValueFocus()
            }
        )
        makePoint(picDocPayParam?.price ?: "--")
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        // The fast and pic-doc order responses go through one handler, which appends the order
        // rows and then recomputes the usable coupons.
        mViewModel.orderInfo.observe(this, Observer {
            startObserverOrderInfo(it)
        })
        mViewModel.orderInfoPicDoc.observe(this, Observer {
            startObserverOrderInfo(it)
        })
        // `false` sends the user to the order details screen and closes this one; `true` hands off
        // to the success flow for the current `payType`.
        mViewModel.payResultLiveData.observe(this, Observer {
            if (!it) {
                goOrderInfoAndFinish()
            } else {
                paySuccess()
            }
        })
        mViewModel.orderInfoTel.observe(this, Observer {
            initPayInfoTel(it!!)
        })
        // When coupon data arrives, it is filtered against the current total. If the order info
        // has not loaded yet, the total is "".
        mViewModel.couponRes.observe(this, Observer {
            it?.run {
                val couponRs = mViewModel.filterCouponList(this@HealthPayActivity.getTotolPrice())
                initCouponDataAndDialog(couponRs)
            }
        })
        mViewModel.cutFee.observe(this, Observer {
            // Overwrites the value of whichever row carries `TAG_PRICE`. In the fast layout that
            // is the discount row; in the phone layout it is the creation-time row.
            ll_order_info.findViewWithTag<PayItemView>(TAG_PRICE).setValue("￥$it")
        })
    }

    private fun startObserverOrderInfo(it: QuestionOrderRs?) {
        initPayinfoFast(it!!)
        val couponRs = mViewModel.filterCouponList(getTotolPrice())
        initCouponDataAndDialog(couponRs)
    }

    private fun goOrderInfoAndFinish() {
        // Picks which order-detail list to open: phone consultations open as `Tel`, and every
        // other type opens as `PicDoc`.
        if (mViewModel.isTelInquiry()) {
            MineInquiryOrderInfoActivity.goThis(
                this,
                mViewModel.orderId,
                AppConstant.MineDoctorOrderType.Tel
            )
        } else {
            MineInquiryOrderInfoActivity.goThis(
                this,
                mViewModel.orderId,
                AppConstant.MineDoctorOrderType.PicDoc
            )
        }
        finish()
    }

    private fun initCouponDataAndDialog(filterCouponList: CouponRs?) {
        filterCouponList?.run {
            // A null list leaves the label and dialog unchanged. Otherwise each call builds a new
            // dialog that replaces the old one, so the latest filtered list is what the user sees.
            if (this.activeCount == 0) {
                tv_coupon.text = "当前暂无可用优惠券"
            } else {
                tv_coupon.text = "${this.activeCount}张可用"
            }
            mCouponDialog = OrderCouponDialogFragment(this).apply {
                setOnItemClickListener(object: OrderCouponDialogFragment.OnItemClickListener {
                    override fun onItemClick(couponItemRs: CouponItemRs) {
                        this@HealthPayActivity.tv_coupon.text = couponItemRs.name
                        // Passes the coupon id to the view model as a string; the recalculated
                        // discount comes back through `cutFee`.
                        mViewModel.setCouponIdAndUpdate(couponItemRs.id.toString())
                    }
                })
            }
        }
    }

    /**
     * Any `payType` outside these four does nothing on success.
     */
    private fun paySuccess() {
        if (mViewModel.payType == AppConstant.DoctorPayType.Jisuwenzhen) {
            paySuccessJisuwenzhen()
        } else if (mViewModel.payType == AppConstant.DoctorPayType.dianhuawenzhen) {
            paySuccessDianhuawenzhen()
        } else if (mViewModel.payType == AppConstant.DoctorPayType.Tuwenjizhen) {
            paySuccessTuwenjizhen()
        } else if (mViewModel.payType == AppConstant.DoctorPayType.Tuwenwenzhen) {
            paySuccessTuwenwenzhen()
        }
    }

    private fun paySuccessTuwenwenzhen() {
        // Passes the bean's `problem` where the other branches pass an order id, with an empty
        // amount.
        HealthPaySuccessActivity.goThis(this, mViewModel.picDocBean.problem, "", AppConstant.DoctorPayType.Tuwenwenzhen)
    }

    private fun paySuccessTuwenjizhen() {
        ChatActivity.goThisByPicDoc(this, mViewModel.orderId)
        finish()
    }

    private fun paySuccessDianhuawenzhen() {
        val item = mViewModel.orderInfoTel.value
        // If the phone order info or its amount is missing, the method returns without setting a
        // result or navigating.
        if (item == null || item.order_amount == null) return
        setResult(Activity.RESULT_OK)
        InquiryPhoneResultActivity.goThis(this, mViewModel.orderId)
    }

    private fun paySuccessJisuwenzhen() {
        val data = mViewModel.orderInfo.value
        if (data == null) return
        val orderAmount = data.order_amount
        // Like the phone path, a missing order or amount returns before `RESULT_OK` is set, so the
        // caller sees no result.
        if (orderAmount == null) return
        setResult(Activity.RESULT_OK)
        HealthPaySuccessActivity.goThis(
            this,
            mViewModel.orderId,
            orderAmount,
            AppConstant.DoctorPayType.Jisuwenzhen
        )
    }

    private fun initPayInfoTel(item: OrderTelGetRs) {
        // Phone orders show `order_amount` as the headline price, and `getTotolPrice` uses
        // `total_amount` for coupon filtering.
        tv_price.text = "¥${item.order_amount}"
        ll_order_info.addView(
            PayItemView(this).setLabel("订单编号").setValue(item.order_sn)
        )
        ll_order_info.addView(
            PayItemView(this).setLabel("医生类型").setValue(item.doctor_name + item.clinic_no + item.minutes + "/分钟")
        )
        ll_order_info.addView(
            PayItemView(this).apply {
                setLabel("创建时间").setValue(
                    DateUtil.dateUnitStampToString(
                        item.add_time.toString(),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                )
                tag = TAG_PRICE
            }
        )
        // The coupon row appears here only when no doctor is assigned and the type is
        // `Jisuwenzhen`.
        if (item.doctor_id == null && mViewModel.payType == AppConstant.DoctorPayType.Jisuwenzhen) {
            ll_coupon.visibility = View.VISIBLE
        }
        makePoint(item.order_amount)
    }

    /**
     * Stores the price for the view model, with "" when null. The check on `isFromExmination` then
     * only reads `cnName`.
     */
    private fun makePoint(orderAmount: String?) {
        mViewModel.makePointPrice = orderAmount ?: ""
        if (!mViewModel.isFromExmination) {
            mViewModel.payType.cnName
        }
    }

    private fun initPayinfoFast(item: QuestionOrderRs) {
        tv_price.text = "¥${item.order_amount}"
        ll_order_info.addView(
            PayItemView(this).setLabel("订单编号").setValue(item.order_sn)
        )
        ll_order_info.addView(
            PayItemView(this).setLabel("医生类型").setValue(
                if (item.doctor_id == null) "系统指派医生" else "${item.doctor_name} | ${item.doctor_title}"
            )
        )
        ll_order_info.addView(
            PayItemView(this).apply {
                setLabel("创建时间").setValue(
                    DateUtil.dateUnitStampToString(item.add_time.toString(), "yyyy-MM-dd HH:mm:ss")
                )
            }
        )
        ll_order_info.addView(
            PayItemView(this).apply {
                // Starts at zero and is overwritten by the `cutFee` observer after a coupon is
                // applied.
                setLabel("优惠金额").setValue("￥0.00")
                tag = TAG_PRICE
            }
        )
        if (item.doctor_id == null
            && mViewModel.payType == AppConstant.DoctorPayType.Jisuwenzhen
        ) {
            ll_coupon.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the total used to filter coupons: fast and pic-urgent orders read `orderInfo`, phone
     * orders read `orderInfoTel`, and pic-doc orders use the bean's price. Any type not listed, or
     * data not yet loaded, gives "".
     */
    private fun getTotolPrice(): String {
        return when {
            mViewModel.payType == AppConstant.DoctorPayType.Jisuwenzhen -> {
                mViewModel.orderInfo.value?.total_amount ?: ""
            }
            mViewModel.payType == AppConstant.DoctorPayType.dianhuawenzhen -> {
                mViewModel.orderInfoTel.value?.total_amount ?: ""
            }
            mViewModel.payType == AppConstant.DoctorPayType.Tuwenjizhen -> {
                mViewModel.orderInfo.value?.total_amount ?: ""
            }
            mViewModel.payType == AppConstant.DoctorPayType.Tuwenwenzhen -> {
                picDocPayParam?.price ?: ""
            }
            else -> ""
        }
    }
}
