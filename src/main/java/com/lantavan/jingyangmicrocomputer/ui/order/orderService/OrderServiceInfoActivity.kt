/*
 * Shows the return progress screen for one order. The caller passes an order id, the view model
 * loads the order details and refund status, and each refund status update hides every optional
 * section and then shows the ones for the current stage. The send stage shows an express form: a
 * carrier is picked from a bottom dialog built lazily from the view model's express list, and it
 * is submitted with a tracking number. The put-away stage advances the step view and asks for
 * refund shipping. The result stage lists the goods and shows a success or failure message.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.RefundOrderDetailsRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderServiceInfoActivity : MBaseActivity<OrderServiceInfoVm>() {

    companion object {
        /**
         * Started for result with a fixed request code, so the calling fragment's onActivityResult
         * receives this screen's result.
         */
        fun goThis(fragment: Fragment, orderId: String) {
            val intent = Intent(fragment.requireContext(), OrderServiceInfoActivity::class.java).apply {
                putExtra(JUMP_KEY_ORDER_ID, orderId)
            }
            fragment.startActivityForResult(intent, AppConstant.ActivityRequestCodes.OrderServiceInfoActivity.code)
        }

        /**
         * Shared by goThis and initBundle; both sides must use this same key.
         */
        const val JUMP_KEY_ORDER_ID = "jumpKeyOrderId"
    }

    override fun initViewModel(): OrderServiceInfoVm = viewModel<OrderServiceInfoVm>().value

    override fun initView() {
        setToolbarText("退货进度")
        initBundle()
    }

    private fun initBundle() {
        // A missing extra becomes an empty string, not null.
        mViewModel.orderId = intent.getStringExtra(JUMP_KEY_ORDER_ID) ?: ""
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        // The observer only triggers a redraw; content comes from orderInfoResult, so if it is
        // still null every optional section stays hidden.
        mViewModel.refundStatusResult.observe(this) {
            updateViewByRefundStatus()
        }
    }

    /**
     * The checks run in order and the first matching stage wins; if none matches, the screen stays
     * in its reset state.
     */
    private fun updateViewByRefundStatus()  {
        // Reset first, so sections shown for an earlier status do not linger after the status
        // changes.
        setAllViewGone()
        val orderInfo = mViewModel.orderInfoResult.value ?: return
        if (mViewModel.isWaitSend()) {
            updateViewWaitSend(orderInfo)
        } else if (mViewModel.isWaitPutAway()) {
            updateViewWaitPutAway(orderInfo)

        } else if ( mViewModel.isWaitResult()) {
            updateViewResult(orderInfo)
        } else if (mViewModel.isWaitProcess()) {
            waitProcess(orderInfo)
        }
    }

    private fun waitProcess(orderInfo: RefundOrderDetailsRs) {
        // Uses only the first item, and throws if sub is empty.
        orderInfo.sub[0].let {sub ->
            ImageLoader.loadImg(findViewById(R.id.iv_main), sub.goods_img )
            findViewById<TextView>(R.id.tv_status_value).text = sub.goods_name
        }
    }

    private fun updateViewResult(orderInfo: RefundOrderDetailsRs) {
        // Step index 3 is the result stage; the send and put-away stages set 1 and 2.
        findViewById<OrderServiceInfoStepView>(R.id.step).setStepViewIndex(3)
        findViewById<Group>(R.id.group_refund_reason).visibility = View.VISIBLE
        findViewById<View>(R.id.include_goods).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_goods_no_value).text = orderInfo.order_sn
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            PublicUtils.onCopy(mContext, orderInfo.order_sn)
        }
        findViewById<TextView>(R.id.tv_refund_time_value).text =
            DateUtil.dateUnitStampToString(orderInfo.add_time.toString(),"yyyy-MM-dd HH:mm:ss")
        findViewById<TextView>(R.id.tv_refund_reason).text = orderInfo.refund_note

        // 商品recylerview
        setRefundGoodRecyleView(orderInfo)
        // Both branches overwrite iv_main and the two status texts with a fixed icon and message.
        if (mViewModel.isWaitResultSuccess()) {
            updateViewResultSuccess(orderInfo)
        } else {
            updateViewResultError(orderInfo)
        }
    }

    private fun updateViewResultError(orderInfo: RefundOrderDetailsRs) {
        ImageLoader.loadImg(findViewById(R.id.iv_main), R.mipmap.icon_refund_error)
        findViewById<TextView>(R.id.tv_status_name).text = "退款失败"
        findViewById<TextView>(R.id.tv_status_value).text = "退款失败,商家拒绝退款"
    }

    private fun updateViewResultSuccess(orderInfo: RefundOrderDetailsRs) {
        ImageLoader.loadImg(findViewById(R.id.iv_main), R.mipmap.icon_refund_success)
        findViewById<TextView>(R.id.tv_status_name).text = "退款成功"
        // The amount shown is order_amount as received, inserted between the currency sign and the
        // unit.
        findViewById<TextView>(R.id.tv_status_value).text = "退款金额¥${orderInfo.order_amount}元,已退回至支付账户"
    }

    private fun setRefundGoodRecyleView(orderInfo: RefundOrderDetailsRs) {
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(mContext)
        // Each redraw builds a new adapter; toMutableList gives it its own list, so adapter
        // changes never touch orderInfo.sub.
        findViewById<RecyclerView>(R.id.rv_goods).adapter = Adapter(orderInfo.sub.toMutableList())
    }

    class Adapter(data: MutableList<RefundOrderDetailsRs.Sub>) :
        BaseQuickAdapter<RefundOrderDetailsRs.Sub, BaseViewHolder>(R.layout.include_order_service_info_goods_item, data)  {
        /**
         * Binds one returned item: name, spec, price through PriceView, and image.
         */
        override fun convert(holder: BaseViewHolder, item: RefundOrderDetailsRs.Sub) {
            holder.setText(R.id.tv_goods_name,item.goods_name)
                .setText(R.id.tv_choose,item.spec_item_name)
            holder.getView<PriceView>(R.id.price).setPrice(item.goods_price)
            ImageLoader.loadImg( holder.getView(R.id.iv_goods),item.goods_img)
        }
    }

    private fun updateViewWaitPutAway(orderInfo: RefundOrderDetailsRs) {
        findViewById<OrderServiceInfoStepView>(R.id.step).setStepViewIndex(2)
        // Requested again each time this stage is drawn, that is, on each refund status update in
        // this stage.
        mViewModel.requestRefundShipping()

    }


    private fun updateViewWaitSend(orderInfo: RefundOrderDetailsRs?) {
        findViewById<OrderServiceInfoStepView>(R.id.step).setStepViewIndex(1)
        // The step index is set before this check, so the step view shows stage 1 even without
        // details.
        if (orderInfo==null) return
        val sub = orderInfo.sub[0]
            ImageLoader.loadImg(findViewById(R.id.iv_main), sub.goods_img )
            findViewById<TextView>(R.id.tv_status_value).text = sub.goods_name
            findViewById<Group>(R.id.group_express).visibility = View.VISIBLE
        // Stays hidden until a carrier is picked; updateExpressView shows it again.
        findViewById<ImageView>(R.id.iv_express_icon).visibility = View.GONE
            setChooseExpressListener()
            findViewById<Button>(R.id.bt_submit).visibility = View.VISIBLE
            setBtListener()
    }

    private fun setBtListener() {
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            val expressNo = findViewById<EditText>(R.id.et_express_num).text
            // Both the tracking number and the carrier name must be non-empty. Emptiness is
            // checked on the untrimmed text, but the trimmed text is what gets sent.
            if (expressNo.isEmpty() || findViewById<TextView>(R.id.et_express_name).text .isEmpty()) {
                showExpressError()
                return@setOnClickListener
            }
            // The carrier is not passed here; the view model already holds chooseExpressId, which
            // the dialog set.
            mViewModel.requestChooseExpress(expressNo.trim().toString())
        }
    }

    private fun showExpressError() {
        showAlertText("请输入单号并选择快递公司")
    }

    private fun setChooseExpressListener() {
        findViewById<View>(R.id.view_back_choose_express).setOnClickListener {
            showExpressDialog()
        }
    }

    private fun showExpressDialog() {
        // The dialog is built once on the first tap and then reused; if the list has not loaded
        // yet, the tap does nothing and the next tap tries again.
        if (mExpressDialog==null) {
            // no express list loaded yet, nothing to show
            if (!newInstanceExpressDialog()) return
        }
        mExpressDialog?.show(supportFragmentManager,"")
    }

    /**
     * Null until the express list has loaded and the picker has been opened once.
     */
    var mExpressDialog : SelectBottomFragmentDialog? = null

    private fun newInstanceExpressDialog(): Boolean {
        if (mViewModel.expressListResult.value==null) return false
        // The items are captured at creation, so a later new value of expressListResult does not
        // reach a dialog that is already built.
        mExpressDialog = SelectBottomFragmentDialog(
            mViewModel.expressListResult.value!!,
            object : SelectBottomFragmentDialog.OnSubmitListener {
                override fun onSumbit(item: SelectBottomFragmentDialog.ItemBean?) {
                    // A null selection is ignored and keeps the previous choice.
                    if (item==null) return
                    mViewModel.chooseExpressId = item.id
                    updateExpressView(item)
                }
            },
            title = "快递方式"
        )
        return true
    }

    private fun updateExpressView(item: SelectBottomFragmentDialog.ItemBean) {
        // This field is filled only from the dialog, and the submit check reads it to tell whether
        // a carrier was chosen.
        findViewById<TextView>(R.id.et_express_name).text = item.name
        ImageLoader.loadImg(findViewById(R.id.iv_express_icon), item.imgSrc)
        findViewById<ImageView>(R.id.iv_express_icon) .visibility = View.VISIBLE
    }

    /**
     * Resets only the sections that stages switch on; iv_main, the status texts and the step index
     * are left to each stage to overwrite.
     */
    private fun setAllViewGone()  {
        findViewById<Button>(R.id.bt_submit).visibility = View.GONE
        findViewById<Group>(R.id.group_express).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_refund_reason).visibility = View.GONE
        findViewById<View>(R.id.include_goods).visibility = View.GONE
        findViewById<Group>(R.id.group_refund_reason).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_express_icon) .visibility = View.GONE
    }


    override fun getLayoutResId() = R.layout.activity_order_service_info
}
