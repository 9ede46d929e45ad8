/*
 * Shows the screen after a health payment succeeds: it reads the order id, amount and pay type
 * from the launching intent, shows the amount, and starts a countdown in the view model. Each tick
 * updates the status text. At zero it asks the view model to check the order, then opens the chat
 * screen and closes on success, or shows a refund dialog when the check reports an error.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import kotlinx.android.synthetic.main.activity_health_pay_success.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

/**
 * 健康支付成功界面
 */
class HealthPaySuccessActivity  : MBaseActivity<HealthPaySuccessVm>() {
    companion object {
        const val JUMP_KEY_ORDER_ID = "jumpKeyOrderId"
        const val JUMP_KEY_PAY_AMOUNT = "jumpKeyPayAmount"
        const val JUMP_KEY_PAY_TYPE = "jumpKeyPayType"

        /**
         * Starts this screen in a new task. The pay type travels as a Serializable extra and is
         * cast back to AppConstant.DoctorPayType in initBundle.
         */
        fun goThis(
            context: Activity,
            orderId: String,
            payAmount: String,
            payType: AppConstant.DoctorPayType
        ) {
            val intent = Intent(context, HealthPaySuccessActivity::class.java)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            intent.putExtra(JUMP_KEY_PAY_AMOUNT, payAmount)
            intent.putExtra(JUMP_KEY_PAY_TYPE, payType)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    var amount: String = ""

    override fun initViewModel(): HealthPaySuccessVm {
        return getViewModel()
    }

    /**
     * The order matters: initBundle fills amount and payType, which initDataView and initCountDown
     * then read. Reading the lateinit payType before it is set throws.
     */
    override fun initView() {
        setToolbarText("健康支付")
        initBundle()
        initDataView()
        initCountDown()
    }

    private fun initCountDown() {
        // Jisuwenzhen waits 1 second and every other pay type waits 10 seconds. A value of 1 emits
        // only 0, so the check starts after one second.
        val countDown = if (mViewModel.payType == AppConstant.DoctorPayType.Jisuwenzhen) 1 else 10
        mViewModel.startCountDown(countDown)
    }

    private fun initDataView() {
        tv_amount_text.text = "订单金额 " + amount + "元"
        // The status stays hidden until the first countdown tick makes it visible.
        tv_status.setVisibility(View.GONE)
    }

    private fun initBundle() {
        val bundle = intent
        val orderId: String? = intent.getStringExtra(JUMP_KEY_ORDER_ID)
        amount = intent.getStringExtra(JUMP_KEY_PAY_AMOUNT).toString()
        mViewModel.orderId = orderId ?: ""
        mViewModel.payType = bundle.getSerializableExtra(JUMP_KEY_PAY_TYPE) as AppConstant.DoctorPayType
    }

    override fun startObserver() {
        // Each value is the number of seconds left. For example, a start of 10 shows 9, 8, … 0,
        // one per second. Only 0 starts the order check, and the screen closes only when that
        // check succeeds.
        mViewModel.countDownResult.observe(this, Observer { integer ->
            tv_status.visibility = View.VISIBLE
            tv_status.text = "即将为您连接问诊医生，请耐心等待(" + integer + "S)"
            Timber.d("countDown%s", integer)
            if (integer == 0) {
                mViewModel.checkOrderValid {
                    ChatActivity.goThisByPicDoc(this, mViewModel.orderId)
                    finish()
                }
            }
        })
        // Only true opens the dialog, and the view model only ever posts true.
        mViewModel.errorCheckResult.observe(this, {
            if (it == true) {
                showErrorCheckDialog()
            }
        })
    }

    private fun showErrorCheckDialog() {
        DialogHelper.showRefundInquiryOrder(
            mContext,
            AppConstant.MineDoctorOrderType.PicDoc,
            object : DialogHelper.ResultListener<Boolean> {
                // The result is ignored, so this screen stays open after the dialog.
                override fun onResult(data: Boolean?) {
                }
            })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_health_pay_success
    }

    override fun initData() {

    }

    override fun isNeedGoHomePage(): Boolean = true
}
