/*
 * Shows a checkout screen for buying a membership plan. The plan passed in the launching intent
 * fills the title and price views, and a pair of check boxes chooses between WeChat and Alipay.
 * The submit button asks the shared view model to pay for the plan id with the chosen code.
 * initView fixes the call order: the intent is read before the price views are filled, and a
 * default payment is picked before any listener exists. The payment outcome comes back through the
 * view model's payResultLiveData, which on success posts a RefreshSugarEvent on the default
 * EventBus and closes the screen.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshSugarEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ViplistInfoRs
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.pay.PayResultActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneResultActivity
import kotlinx.android.synthetic.main.activity_vip_pay.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class VipPayActivity : MBaseActivity<HealthPayVm>() {
    private var viplistInfo: MemberUserInfoRs.vip_price_Data? = null
    /**
     * Assigned only when the intent carries the "viplistInfoRs" extra, and read unconditionally by
     * initPayInfoTel, so starting this screen without that extra throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viplistInfoRs: ViplistInfoRs
    override fun initViewModel(): HealthPayVm {
        return viewModel<HealthPayVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_vip_pay
    }

    override fun initView() {
        setToolbarText("会员支付")
        // initBundle must run before initPayInfoTel, because the latter reads viplistInfoRs, which
        // only initBundle assigns.
        initBundle()
        // Selecting WeChat here means payCode is already "wxpay" if the user submits without
        // touching either option.
        setDefaultPay()
        initData()
        initPayInfoTel()
        setListener()
        mViewModel.onCreate()
    }

    private fun setListener() {
        ll_weixin.setOnClickListener {
            onCheckedWeixin()
        }
        ll_zhifubao.setOnClickListener {
            onCheckedAliPay()
        }
        bt_submit.setOnClickListener {
            // mId and payCode are read at click time, so the order uses whichever option was
            // checked last.
            mViewModel.payVipOrder(this,mId,mViewModel.payCode)
        }
        ll_coupon.setOnClickListener {
            mCouponDialog?.show(supportFragmentManager, "")
        }
    }


    override fun initData() {
    }

    override fun onDestroy() {
        // The view model's teardown runs before the base class finishes destroying the activity.
        mViewModel.onDestory()
        super.onDestroy()
    }

    private fun setDefaultPay() {
        onCheckedWeixin()
    }


    /**
     * payCode and both check boxes are set together, so exactly one box is checked and it always
     * matches the code sent with the order.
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

    /**
     * Plan id sent with the payment request; it stays 0 until initBundle copies viplistInfoRs.mid.
     */
    var mId = 0
    private fun initBundle() {
        // A missing extra yields null, and casting null to this non-null type throws. goThisByVip
        // always supplies DoctorPayType.Huiyuan.
        mViewModel.payType =
            (intent.getSerializableExtra(JUMP_KEY_TYPE)) as AppConstant.DoctorPayType
        if (intent.hasExtra("viplistInfoRs")) {
            viplistInfoRs = intent.getParcelableExtra<ViplistInfoRs>("viplistInfoRs")!!
            mId = viplistInfoRs.mid
        }
    }


    override fun startObserver() {
        // Only a true result is handled; false leaves the screen open with no message.
        mViewModel.payResultLiveData.observe(this, Observer {
            if (it) {
                showToastText("订单支付成功完成！")
                // The refresh event is posted before finish so that other subscribers learn of the
                // purchase even though this screen closes.
                EventBus.getDefault().post(RefreshSugarEvent(true))
                finish()
            }
        })

    }

    private fun goOrderInfoAndFinish() {
        finish()
    }

    private var mCouponDialog: OrderCouponDialogFragment? = null
    private fun initCouponDataAndDialog(filterCouponList: CouponRs?) {
        filterCouponList?.let { activityCouponRs ->
            if (activityCouponRs.activeCount == 0) {
                tv_coupon.text = "当前暂无可用优惠券"
            } else {
                tv_coupon.text = "${activityCouponRs.activeCount}张可用"
            }
            mCouponDialog = OrderCouponDialogFragment(activityCouponRs)
            mCouponDialog!!.setOnItemClickListener(object : OrderCouponDialogFragment.OnItemClickListener {
                override fun onItemClick(couponItemRs: CouponItemRs) {
                    tv_coupon.text = couponItemRs.name
                    mViewModel.setCouponIdAndUpdate(couponItemRs.id.toString())
                }

            })
        }
    }


    private fun paySuccess() {
        PayResultActivity.goThis(mContext, mViewModel.orderId)
    }

    private fun paySuccessTuwenwenzhen() {
        HealthPaySuccessActivity.goThis(this, mViewModel.picDocBean.problem, "", AppConstant.DoctorPayType.Tuwenwenzhen)
    }

    private fun paySuccessTuwenjizhen() {
        ChatActivity.goThisByPicDoc(this, mViewModel.orderId)
        finish()
    }

    private fun paySuccessDianhuawenzhen() {
        mViewModel.orderInfoTel.value?.let {
            if (it.order_amount != null) {
                setResult(Activity.RESULT_OK)
                InquiryPhoneResultActivity.goThis(this, mViewModel.orderId)

            }
        }
    }

    private fun paySuccessJisuwenzhen() {
        mViewModel.orderInfo.value?.order_amount?.let {
            setResult(Activity.RESULT_OK)
            HealthPaySuccessActivity.goThis(this, mViewModel.orderId, it, AppConstant.DoctorPayType.Jisuwenzhen)

        }
    }

    private fun initPayInfoTel() {
        tv_order_content.text = "李医生会员" + viplistInfoRs.title
        tv_vip_price_one.text = viplistInfoRs.price
        // Covers both null and "" so no bare currency sign is shown. For example, old_price "198"
        // shows "￥198" struck through, while an empty value hides the view.
        if (viplistInfoRs.old_price.isNullOrEmpty()) {
            tv_old_price.visibility = View.GONE
        } else {
            tv_old_price.visibility = View.VISIBLE
            tv_old_price.text = "￥" + viplistInfoRs.old_price
            //设置原价的删除线
            tv_old_price.paint.flags = tv_old_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }


    private fun makePoint(orderAmount: String) {
        mViewModel.makePointPrice = orderAmount
        if (!mViewModel.isFromExmination) {
            mViewModel.payType.cnName
        }

    }


    companion object {
        private const val JUMP_KEY_TYPE = "jumpKeyType"
        /**
         * Puts the plan and the Huiyuan pay type into the intent, satisfying both reads in
         * initBundle.
         */
        fun goThisByVip(context: Context, viplistInfoRs: ViplistInfoRs) {
            val intent = Intent(context, VipPayActivity::class.java)
            intent.putExtra("viplistInfoRs", viplistInfoRs)
            intent.putExtra(JUMP_KEY_TYPE, AppConstant.DoctorPayType.Huiyuan)
            context.startActivity(intent)

        }
    }
}
