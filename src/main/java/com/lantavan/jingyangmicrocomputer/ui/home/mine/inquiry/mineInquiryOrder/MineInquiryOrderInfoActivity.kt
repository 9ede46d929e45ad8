/*
 * Shows one inquiry order's details and lets the user pay for it or cancel it. The order id and
 * type come from the launching intent and go into the view model. Listeners are wired, then the
 * view model's onCreate and initResult run. Four LiveData streams drive the page: order details
 * redraw it and restart a 15-minute payment countdown, a true cancel result shows a message and
 * finishes, pay success opens a result screen chosen by order type, and a goods list fills a
 * horizontal recommendation row. The activity owns one countdown timer and cancels it in
 * onDestroy.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InquiryDetailRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.pay.PayInfoDialog
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneResultActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPaySuccessActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_mine_inquiry_order_info.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 问诊订单
 */
@Suppress("DEPRECATED_IDENTITY_EQUALS")
class MineInquiryOrderInfoActivity : MBaseActivity<MineInquiryOrderInfoVm>() {

    /**
     * A new dialog is built on each pay tap; its callbacks reach it through this field, so the
     * field is assigned before show is called.
     */
    var mPayInfoDialog: PayInfoDialog? = null

    /**
     * At most one timer runs, because initCountdown cancels the previous timer before it starts
     * another.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun initViewModel(): MineInquiryOrderInfoVm {
        return getViewModel()
    }

    override fun initView() {
        initBundle()
        setListener()

        // Listeners and intent data are in place before the view model starts loading, so early
        // results find a ready view model.
        mViewModel.onCreate()
    }

    private fun initBundle() {
        // A missing id becomes an empty string, but the order type extra below is cast with a
        // plain as, so launching without it throws; goThis sets both extras.
        mViewModel.orderId = intent.getStringExtra(QUERY_ORDER_ID) ?: ""
        mViewModel.orderType = intent.getSerializableExtra(QUERY_ORDER_TYPE) as AppConstant.MineDoctorOrderType

        tv_inquiry_type.text = mViewModel.orderType.getTypeName()
    }

    private fun setListener() {
        setBackListener()
        setPayListener()
        setCancelListener()
        setCopyListener()
    }

    private fun setCopyListener() {
        tv_copy.setOnClickListener {
            PublicUtils.onCopy(mContext, tv_order_no.text.toString())
        }
    }

    private fun setCancelListener() {
        bt_cancel.setOnClickListener {
            DialogHelper.showDefaultDialog(mContext, "确认取消该订单?", object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) {
                        mViewModel.cancelOrder()
                    }
                }
            }, "放弃")
        }
    }

    private fun setPayListener() {
        bt_go_pay.setOnClickListener {
            goPay()
        }

        tv_top_button.setOnClickListener {
            goPay()
        }
    }

    private fun goPay() {
        // Paying does nothing until order details have arrived, because the dialog is built from
        // the latest loaded order.
        val value = mViewModel.orderInfoResult.value

        if (value != null) {
            showPayDialog(value)
        }
    }

    private fun showPayDialog(
        orderInfo: InquiryDetailRs
    ) {
        mPayInfoDialog = PayInfoDialog(object : PayInfoDialog.Listener {
            // The dialog closes before payment starts, and the price argument is not used: the
            // view model gets the loaded order and the pay type's id instead.
            override fun onPay(payTyoe: AppConstant.PayType, price: String) {
                mPayInfoDialog?.dismiss()

                mViewModel.orderPay(
                    this@MineInquiryOrderInfoActivity,
                    orderInfo,
                    payTyoe.getPayId()
                )
            }

            override fun cancel() {
            }

            // The amount is filled only once the dialog reports its view is created, since setting
            // it earlier would have no view to write to.
            override fun createSucces() {
                mPayInfoDialog?.setViewInfoData(
                    orderInfo.order_amount,
                    getString(R.string.app_name)
                )
            }
        })

        // The fragment tag is empty, so the dialog cannot be looked up by tag later.
        mPayInfoDialog?.show(supportFragmentManager, "")
    }

    private fun isTelOrder(): Boolean {
        return mViewModel.orderType === AppConstant.MineDoctorOrderType.Tel
    }

    private fun setBackListener() {
        // The back arrow asks to cancel the order instead of simply leaving; a confirmed cancel
        // ends in onCancelResult, which finishes the screen.
        iv_back.setOnClickListener {
            DialogHelper.showDefaultDialog(
                mContext,
                "确认取消该订单?",
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(t: Boolean?) {
                        // Only an explicit true confirms, so a null or false result from the
                        // dialog leaves the order alone.
                        if (t != null && t) {
                            mViewModel.cancelOrder()
                        }
                    }
                },
                "放弃"
            )
        }
    }

    override fun initData() {

        mViewModel.initResult()

    }

    override fun startObserver() {
        // A false or null cancel result is ignored and the screen stays open.
        mViewModel.cancelResult.observe(this) {
            if (it == true) {
                onCancelResult()
            }
        }

        mViewModel.orderInfoResult.observe(this) {
            updateView(it)
        }

        mViewModel.successPayResult.observe(this) {
            paySuccess()
        }

        mViewModel.goodsList.observe(this) {
            recommendGoods(it)
        }
    }

    private fun recommendGoods(data: MutableList<GoodsRs>?) {
        // Layout manager, spacing and adapter are all set again on every goodsList emission.
        rv_suggest.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        //添加间隔线
        SpacesItemDecoration(this, 0).also {
            it.setParam(R.color.white, it.dip2px(10f))
            rv_suggest.addItemDecoration(it)
        }

        rv_suggest.adapter = GoodsRecommendAdapter(data).also {
            it.setOnItemClickListener { adapter, view, position ->
                MallInfoActivity.goInfo(this, it.getItem(position).goods_id.toString())

                //统计
                val mapS = it.getItem(position)
                // The analytics payload holds the tapped goods' name and id and is sent under a
                // fixed event key.
                val map = HashMap<String, Any>()
                map["category_name"] = mapS.goods_name
                map["id"] = mapS.goods_id

                MobclickAgent.onEventObject(this, "Activity_mall_main", map)
            }
        }
    }

    private fun paySuccess() {
        // A PicDoc order needs loaded details to show its paid amount; every other type goes to
        // the phone result screen with the order id alone.
        if (mViewModel.orderType === AppConstant.MineDoctorOrderType.PicDoc) {
            val value = mViewModel.orderInfoResult.value
            if (value != null) {
                HealthPaySuccessActivity.goThis(
                    this,
                    mViewModel.orderId,
                    value.order_amount,
                    AppConstant.DoctorPayType.Jisuwenzhen
                )
            }
        } else {
            InquiryPhoneResultActivity.goThis(
                this,
                mViewModel.orderId
            )
        }
    }

    private fun updateView(orderInfo: InquiryDetailRs) {
        // The countdown restarts from the order's add_time on each details update, so it keeps the
        // same deadline rather than adding time.
        initCountdown(orderInfo)

        if (isPicDocOrder()) {
            updateViewPicDoc(orderInfo)
        } else if (isTelOrder()) {
            updateViewTel(orderInfo)
        }

        tv_inquiry_value.text = (orderInfo.problem)

        tv_order_no.text = orderInfo.order_sn

        // A blank or missing doctor id is labelled system-assigned fast inquiry; otherwise the
        // chosen doctor's name is shown.
        if (orderInfo.doctor_id.isNullOrBlank()) {
            tv_doctor_name.text = "系统指派"
            tv_doctor_name_1.text = ("极速问诊")
        } else {
            tv_doctor_name.text = ("自选医生")
            tv_doctor_name_1.text = (orderInfo.doctor_name)
        }

        // add_time is in seconds here, as initCountdown multiplies it by 1000 to compare it with
        // the millisecond clock.
        tv_order_time.text =
            (DateUtil.dateUnitStampToString(orderInfo.add_time.toString(), "yyyy-MM-dd HH:mm:ss"))

        tv_patient_value.text = (
                orderInfo.userPatient?.patient_name +
                        ',' + orderInfo.userPatient?.patient_sex +
                        ',' + orderInfo.userPatient?.patient_age
                )

        //是否选择了会员
        tv_inquiry_price.text = ("¥"
                + (if (orderInfo.is_select_member == 1) BigDecimal(orderInfo.total_amount).subtract(
            BigDecimal(orderInfo.member_price)
        ) else orderInfo.order_amount) + "元")

        // The pay amount is always total_amount, while the inquiry price above it subtracts
        // member_price when is_select_member is 1, for example 100 minus 30 giving 70, and shows
        // order_amount otherwise.
        tv_pay_amount.text = ("¥" + orderInfo.total_amount)

        tv_patient.text = (orderInfo.userPatient?.patient_name)

        //是否显示客服回访时间
        if (orderInfo.first_dial_time?.isNotBlank() == true) {
            // The row is only ever made visible here, so without a dial time it keeps the layout's
            // own visibility.
            rl_server_time.visibility = View.VISIBLE
            tv_server_time.text = (orderInfo.first_dial_time)
        }

        // The balance line shows member_price as it comes, with no arithmetic.
        tv_balance.text = ("¥" + orderInfo.member_price)
    }

    private fun updateViewTel(orderInfo: InquiryDetailRs) {
        tv_top_value.text = ("因医生在线状态不稳定，请尽快支付")
        tv_inquiry_title.text = ("电话问诊病情描述")
    }

    private fun updateViewPicDoc(orderInfo: InquiryDetailRs) {
        tv_top_value.text = ("因医生在线状态不稳定，请尽快支付")
        tv_inquiry_title.text = ("问诊病情描述")
    }

    private fun initCountdown(orderInfo: InquiryDetailRs) {
        // This is the time since the order was created, in milliseconds, because add_time counts
        // seconds.
        val time =
            System.currentTimeMillis() - orderInfo.add_time * 1000

        // The payment window is 15 minutes, which is 900000 milliseconds.
        val TIME_COUNT = 60000 * 15

        // For an order made 5 minutes ago this is 900000 minus 300000, leaving 600000 ms, so the
        // first tick shows about 10:00.
        val futureMillis = TIME_COUNT - time

        mCountDownTimer?.cancel()
        // With under a second left, or with the window already past, no timer starts and the
        // countdown text keeps whatever it showed before.
        if (futureMillis >= 1000) {
            mCountDownTimer = object : CountDownTimer(futureMillis, 1000) {
                override fun onFinish() {
                    tv_countdown.text = ("")
                }

                override fun onTick(millisUntilFinished: Long) {
                    // For 125000 ms left this gives 2 minutes and 5 seconds, shown as "2:05"; the
                    // modulo 60 never applies within a 15-minute window.
                    val minute = millisUntilFinished / 1000 / 60 % 60
                    val sec = millisUntilFinished / 1000 % 60
                    tv_countdown.text = (
                            String.format(
                                "%d:%s",
                                minute,
                                if (sec < 10) "0$sec" else sec.toString()
                            )
                            )
                }
            }.start()
        }

    }

    private fun isPicDocOrder(): Boolean {
        return mViewModel.orderType === AppConstant.MineDoctorOrderType.PicDoc
    }

    private fun onCancelResult() {
        showSuccessText("取消订单成功")
        // The screen closes after a delay, so the success text stays visible for a moment first.
        finishDelay()
    }

    override fun onDestroy() {
        mViewModel.onDestory()
        // Cancelling the timer stops ticks from writing to the views after the activity is gone.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * These keys are shared by goThis and initBundle, so changing one side alone breaks how
         * the order is read.
         */
        const val QUERY_ORDER_ID = "queryOrderId"
        const val QUERY_ORDER_TYPE = "queryOrderType"

        fun goThis(
            context: Activity,
            orderId: String,
            orderType: AppConstant.MineDoctorOrderType
        ) {
            val intent = Intent(context, MineInquiryOrderInfoActivity::class.java)
            intent.putExtra(QUERY_ORDER_ID, orderId)
            intent.putExtra(QUERY_ORDER_TYPE, orderType)
            // The screen opens for a result under its own request code from AppConstant, so the
            // caller can tell it apart from other screens.
            context.startActivityForResult(
                intent,
                AppConstant.ActivityRequestCodes.MineInquiryOrderInfoActivity.getCode()
            )
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_inquiry_order_info
    }
}
