/*
 * Shows the detail screen for one points-shop exchange order, with the goods header taken from the
 * Exchange passed in the launch intent and the order and shipping data delivered through the view
 * model's LiveData. initView reads the extras first, storing the order id on the view model and
 * keeping the Exchange, and then fills the goods views. initData asks the view model to start its
 * request, and the orderInfoResult observer fills the consignee and order fields and then picks a
 * layout from shipping_status. Statuses 1 and 2 also request shipping info, and its result reveals
 * the express row, which opens ScoreShippingInfoActivity.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShippingInfoActivity.QueryBean
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class ScoreHistoryInfoActivity : MBaseActivity<ScoreHistoryInfoVm>() {
    companion object {
        const val PARAM_ORDER_ID = "paramOrderId"
        /**
         * Kept private, so goThis is the only shown way to set this extra, and initBundle depends
         * on it being present.
         */
        private const val PARAM_ORDER_EXCHANGE = "paramExchange"

        /**
         * Puts both extras that initBundle reads back, so the Exchange must be Parcelable for
         * getParcelableExtra to restore it.
         */
        fun goThis(context: Context, orderId: String, exchange: ScoreOrderItemRs.Exchange) {
            val intent = Intent(context, ScoreHistoryInfoActivity::class.java)
            intent.putExtra(PARAM_ORDER_ID, orderId)
            intent.putExtra(PARAM_ORDER_EXCHANGE, exchange)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_score_history_info

    override fun initViewModel(): ScoreHistoryInfoVm {
        val vm: ScoreHistoryInfoVm by viewModel()
        return vm
    }

    //商品信息
    lateinit var mExchange: ScoreOrderItemRs.Exchange

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Must run before initGoodsView because mExchange is lateinit, and reading it first would
        // throw UninitializedPropertyAccessException.
        initBundle()
        initGoodsView()
    }

    private fun initGoodsView() {
        ImageLoader.loadImg(findViewById<ImageView>(R.id.iv_good_img), mExchange.goods_img)
        findViewById<TextView>(R.id.tv_goods_name).text = mExchange.goods_name
        findViewById<TextView>(R.id.tv_score_num).text = "${mExchange.integral}积分"
    }

    private fun initBundle() {
        // A missing id becomes an empty string rather than null, so startRequest still runs, with
        // an empty mOrderId.
        mViewModel.mOrderId = intent.getStringExtra(PARAM_ORDER_ID) ?: ""
        // The !! throws NullPointerException when the activity is started without the Exchange
        // extra, for example by any launch other than goThis.
        mExchange = intent.getParcelableExtra<ScoreOrderItemRs.Exchange>(PARAM_ORDER_EXCHANGE)!!
    }

    override fun initData() {
        mViewModel.startRequest()
    }

    override fun startObserver() {
        mViewModel.orderInfoResult.observe(this, Observer {
            updateView(it)
        })
        mViewModel.shippingResult.observe(this, Observer {
            updateShippingData(it)
        })
    }

    private fun updateShippingData(shipping: ShippingRs) {
        findViewById<LinearLayout>(R.id.ll_express).visibility = View.VISIBLE
        // Only the first entry of shipping.data is shown, and a null or empty list puts "--" in
        // both lines.
        findViewById<TextView>(R.id.tv_post_top).text = shipping.data?.firstOrNull()?.context ?: "--"
        findViewById<TextView>(R.id.tv_post_bottom).text = shipping.data?.firstOrNull()?.time ?: "--"
        // The click reads orderInfoResult and shippingResult when tapped, not when bound, and
        // passes mViewModel.mOrderId, whereas the tv_order_send button passes item.id.
        findViewById<LinearLayout>(R.id.ll_express).setOnClickListener {
            ScoreShippingInfoActivity.goThis(
                mContext, QueryBean(
                    mViewModel.mOrderId,
                    mExchange.goods_img,
                    mExchange.goods_name,
                    mViewModel.orderInfoResult.value?.address + " " + PublicUtils.getMaskMobile(
                        mViewModel.orderInfoResult.value?.mobile!!
                    ),
                    mViewModel.shippingResult.value
                )
            )
        }
    }

    private fun updateView(item: ScoreOrderDetailRs) {
        findViewById<TextView>(R.id.tv_name).text = item.consignee
        findViewById<TextView>(R.id.tv_tel).text = PublicUtils.getMaskMobile(item.mobile)
        findViewById<TextView>(R.id.tv_address_info).text = "地址: ${item.address}"
        findViewById<TextView>(R.id.tv_order_no).text = item.order_sn
        findViewById<TextView>(R.id.tv_order_sn).text = "兑换单号:${item.order_sn}"
        // shipping_time is turned into a string before DateUtil formats it with the yyyy-MM-dd
        // HH:mm:ss pattern.
        findViewById<TextView>(R.id.tv_order_time).text = DateUtil.dateUnitStampToString(
            item.shipping_time.toString(), "yyyy-MM-dd HH:mm:ss"
        )
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            PublicUtils.onCopy(mContext, item.order_sn)
        }
        // Runs after the common fields are set, so only the status-specific top area and buttons
        // differ between states.
        updateViewByStatus(item)
    }

    private fun updateViewByStatus(item: ScoreOrderDetailRs) {
        //根据 shipping_status 来区分
        when (item.shipping_status) {
            0 -> {
                //未发货
                updateUnSend(item)
            }
            1 -> {
                //未收货
                updateUnTake(item)
            }
            2 -> {
                //已收货
                updateUnFinish()
            }
        }
    }

    private fun updateUnFinish() {
        findViewById<TextView>(R.id.tv_top_main).text = "完成"
        findViewById<TextView>(R.id.tv_top_value).text = "商品已完成"
        findViewById<TextView>(R.id.tv_top_button).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_send).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_confirm).visibility = View.GONE
        // The reply reaches updateShippingData through the shippingResult observer, and that is
        // what makes ll_express visible.
        mViewModel.requestShippingInfo()
    }

    private fun updateUnTake(item: ScoreOrderDetailRs) {
        findViewById<TextView>(R.id.tv_top_main).text = "等待收货"
        findViewById<TextView>(R.id.tv_top_value).text = "已发货,商品正在运输中"
        findViewById<TextView>(R.id.tv_top_button).text = "确认收货"
        findViewById<TextView>(R.id.tv_top_button).setOnClickListener {
            onMakeSure(item)
        }
        findViewById<TextView>(R.id.tv_order_send).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_confirm).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_send).setOnClickListener {
            // shippingResult.value may still be null here if the shipping request made at the end
            // of this method has not answered yet.
            ScoreShippingInfoActivity.goThis(
                mContext, QueryBean(
                    item.id.toString(),
                    mExchange.goods_img,
                    mExchange.goods_name,
                    item.address + " " + PublicUtils.getMaskMobile(item.mobile),
                    mViewModel.shippingResult.value
                )
            )
        }
        findViewById<TextView>(R.id.tv_order_confirm).setOnClickListener {
            onMakeSure(item)
        }
    // Runs on every orderInfoResult update with status 1, so each new order result triggers a
    // fresh shipping request.
    mViewModel.requestShippingInfo()
    }

    private fun onMakeSure(item: ScoreOrderDetailRs) {
        DialogHelper.showConfirmExpress(
            mContext,
            mutableListOf(mExchange.goods_img),
            object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) {
                        // The order is confirmed only when the dialog reports true, and false or
                        // null does nothing.
                        mViewModel.makesure(item.id)
                    }
                }

            }
        )
    }

    /**
     * Issues no shipping request, so ll_express keeps whatever visibility the layout gives it.
     */
    private fun updateUnSend(item: ScoreOrderDetailRs) {
        findViewById<TextView>(R.id.tv_top_main).text = "等待发货"
        findViewById<TextView>(R.id.tv_top_value).text = "未发货,请耐心等待商家发货"
        findViewById<TextView>(R.id.tv_top_button).text = "提醒发货"
        findViewById<TextView>(R.id.tv_top_button).setOnClickListener {
            // The top button and tv_order_reminder both call onSend with the same order id.
            mViewModel.onSend(item.id)
        }
        findViewById<TextView>(R.id.tv_order_reminder).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_reminder).setOnClickListener {
            mViewModel.onSend(item.id)
        }
    }

}
