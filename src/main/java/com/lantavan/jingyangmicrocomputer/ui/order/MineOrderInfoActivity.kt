/*
 * Shows the details of one order, identified by an id passed in the launching intent, and offers
 * actions that depend on the order's status. initView hands the id to the view model. The
 * observers in startObserver then redraw the screen from its LiveData: the goods list, address and
 * price sections are filled first, then every button in ll_button is hidden and a status branch
 * sets the header and shows only its own buttons. Every button click goes through one dispatcher,
 * which opens dialogs or other screens or calls the view model. Any RESULT_OK from a launched
 * screen triggers a refresh, and needRefresh sets this screen's own result for its caller.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderInfoRsItem
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Sub
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.pay.PayInfoDialog
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineOrderInfoActivity : MBaseActivity<MineOrderInfoVM>() {
    /**
     * Resolves Koin's lazy viewModel delegate at once by reading value, so mViewModel exists
     * before initView runs.
     */
    override fun initViewModel(): MineOrderInfoVM = viewModel<MineOrderInfoVM>().value

    companion object {
        /**
         * The extra key written by both goThis overloads and read back in initBundle.
         */
        private const val JUMP_KEY_ORDER_ID = "orderId"
        fun goThis(context: Context, orderId: String) {
            context.startActivity(Intent(context, MineOrderInfoActivity::class.java).apply {
                putExtra(JUMP_KEY_ORDER_ID, orderId)
            })
        }

        /**
         * Starts with request code 9 so the fragment's onActivityResult can see the RESULT_OK set
         * when needRefresh emits true. This activity's own onActivityResult ignores request codes.
         */
        fun goThis(fragment: Fragment, orderId: String) {
            fragment.startActivityForResult(Intent(fragment.context, MineOrderInfoActivity::class.java).apply {
                putExtra(JUMP_KEY_ORDER_ID, orderId)
            }, 9)
        }
    }

    override fun initView() {
        // Loading begins here, but nothing is drawn until the observers registered in
        // startObserver receive data.
        initBundle()
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // Copies whatever tv_order_no shows at click time. That is order_sn once setOrderInfo
            // has run, and the layout's default text before then.
            PublicUtils.onCopy(this, findViewById<TextView>(R.id.tv_order_no).text.toString())
        }
    }

    private fun initBundle() {
        // A missing extra becomes an empty id, which is still passed to initApi.
        val orderId = intent.getStringExtra(JUMP_KEY_ORDER_ID) ?: ""
        mViewModel.initApi(orderId)
    }

    override fun startObserver() {
        mViewModel.infoRs.observe(this) {
            // Null emissions are skipped, so the last rendering stays on screen.
            it ?: return@observe
            setInfoView(it)
        }
        mViewModel.shippingData.observe(this) {
            setShippingData(it)
        }

        mViewModel.needRefresh.observe(this) {
            if (it) {
                // Only records the result. The caller receives it when this activity finishes.
                setResult(Activity.RESULT_OK)
            }
        }

        mViewModel.orderCancelResult.observe(this) {
            // The emitted value is not read; any emission opens the cancel-success screen.
            goNext(OrderCancelSuccessActivity::class.java)
        }
        mViewModel.orderSureResult.observe(this) {
            // A null or empty result means the comment screen is not opened.
            if (!it.isNullOrEmpty()) {
                OrderCommentActivity.goThis(this, it)
            }
        }
    }

    private fun setShippingData(it: ShippingRs?) {
        val data = it?.data
        // With no tracking entries, the whole express row is hidden and gets no click listener.
        if (data.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_express).visibility = View.GONE
            return
        }
        // Only the first tracking entry is shown in the summary row; the full ShippingRs goes to
        // ShippingInfoActivity on click.
        findViewById<TextView>(R.id.tv_post_top).text = data[0]?.context
        findViewById<TextView>(R.id.tv_post_bottom).text = data[0]?.time
        findViewById<LinearLayout>(R.id.ll_express).setOnClickListener {
            // Reads the order at click time, not when the listener is set. It relies on infoRs
            // already holding a value and on sub having at least one item.
            val infoRs = mViewModel.infoRs.value!!.orderInfoRs
            ShippingInfoActivity.goThis(this, ShippingInfoActivity.QueryBean(
                infoRs.order_id.toString(),
                infoRs.sub[0].goods_img,
                infoRs.sub[0].goods_name + infoRs.sub[0].spec_item_name,
                infoRs.address + " " + PublicUtils.getMaskMobile(infoRs.mobile),
                mViewModel.shippingData.value
            ))
        }
    }

    /**
     * Order matters: the common sections are filled, then all buttons are hidden, then the branch
     * shows its own buttons, and only then are listeners attached to every child. The status is
     * compared as a string with statusId.toString(). A status matching no branch leaves all
     * buttons hidden and the header as it was.
     */
    private fun setInfoView(it: MineOrderInfoVM.Info) {
        setInfoPublic(it.orderInfoRs)
        goneAllButton()
        when (it.statusId) {
            AppConstant.OrderType.PAY.statusId.toString() -> {
                setPayView(it.orderInfoRs)
            }

            AppConstant.OrderType.TAKE.statusId.toString() -> {
                setInfoTake(it.orderInfoRs)
            }

            // Shipped and awaiting-receipt orders share one layout.
            AppConstant.OrderType.SEND.statusId.toString() -> {
                setInfoTake(it.orderInfoRs)
            }

            AppConstant.OrderType.FINISH.statusId.toString() -> {
                setInfoFinish(it.orderInfoRs)
            }

            AppConstant.OrderType.CANCEl.statusId.toString() -> {
                setInfoCancel(it.orderInfoRs)
            }

            // Expired orders share the cancelled layout.
            AppConstant.OrderType.EXPIRED.statusId.toString() -> {
                setInfoCancel(it.orderInfoRs)
            }
            // The three refund states differ only in the label passed; no order data is used.
            AppConstant.OrderType.GOBACK.statusId.toString() -> {
                setGoBack(AppConstant.OrderType.GOBACK.typeName)
            }
            AppConstant.OrderType.GOBACK_DO.statusId.toString() -> {
                setGoBack(AppConstant.OrderType.GOBACK_DO.typeName)
            }
            AppConstant.OrderType.GOBACK_END.statusId.toString() -> {
                setGoBack(AppConstant.OrderType.GOBACK_END.typeName)
            }
        }
        initButtonsListener()
    }

    private fun setGoBack(typeName: String) {
        // For a typeName T, the header shows T and the tip reads the progress sentence with T
        // embedded.
        val str = "取消/退款进度：您的订单${typeName}。"
        findViewById<TextView>(R.id.tv_top_main).text = typeName
        setLeftImg(R.mipmap.order_take)
        findViewById<TextView>(R.id.tv_tips).text = str
        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_value).visibility = View.GONE
        findViewById<TextView>(R.id.tv_top_button).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_buy).visibility = View.VISIBLE

    }

    private fun goneAllButton() {
        // Loops by index over the container's current children, so buttons added to the layout are
        // covered without code changes.
        for (i in 0 until findViewById<LinearLayout>(R.id.ll_button).childCount) {
            findViewById<LinearLayout>(R.id.ll_button).getChildAt(i)?.visibility = View.GONE
        }
    }


    /**
     * Every child gets the same dispatcher, so which actions the user can reach is controlled only
     * by visibility. The listeners are set again on every render.
     */
    private fun initButtonsListener() {
        for (i in 0 until findViewById<LinearLayout>(R.id.ll_button).childCount) {
            findViewById<LinearLayout>(R.id.ll_button).getChildAt(i)?.setOnClickListener {
                it?.let { view -> onClickButton(view) }
            }
        }
    }

    private fun onClickButton(it: View) {
        // tv_order_buy and tv_rebuy both open the goods page. tv_order_refund and tv_order_return
        // both open RequestRefundActivity, one with this and one with mContext. Unknown ids show a
        // work-in-progress toast.
        when (it.id) {
            R.id.tv_order_pay -> {
                showPayDiag()
            }

            R.id.tv_order_confirm -> {
                onSureOrder()
            }

            R.id.tv_order_refund -> {
                orderRefund()
            }

            R.id.tv_order_reminder -> {
                mViewModel.orderReminder()
            }

            R.id.tv_order_change -> {
                onChangeAddress()
            }

            R.id.tv_order_delete -> {
                mViewModel.orderDelete()
            }

            R.id.tv_order_cancel -> {
                onReasonOrder()
            }

            R.id.tv_order_buy -> {
                orderBuy()
            }

            R.id.tv_order_comment -> {
                OrderCommentActivity.goThis(this,mViewModel.getOrderId().toString())
            }

            R.id.tv_rebuy -> {
                orderBuy()
            }

            R.id.tv_order_return -> {
                RequestRefundActivity.goThis(mContext,mViewModel.getOrderId())
            }

            else -> {
                showToastText("功能开发中...")
            }
        }
    }

    /**
     * Created lazily on the first payment request and reused afterwards.
     */
    var mPayInfoDialog: PayInfoDialog? = null
    fun showPayDiag() {
        // Does nothing until order info has loaded.
        val orderInfo = mViewModel.infoRs.value?.orderInfoRs ?: return
        if (null == mPayInfoDialog) {
            // The createSucces callback captures orderInfo from this first call. A reused dialog
            // therefore shows the amount captured then, not the one from a later refresh.
            mPayInfoDialog = PayInfoDialog(object : PayInfoDialog.Listener {
                override fun cancel() {
                }

                override fun onPay(payTyoe: AppConstant.PayType, price: String) {
                    // The dialog is dismissed before the view model starts payment with the chosen
                    // type's payId.
                    mPayInfoDialog?.dismiss()
                    mViewModel.orderPay(this@MineOrderInfoActivity, payTyoe.payId)
                }

                override fun createSucces() {
                    mPayInfoDialog?.setViewInfoData(orderInfo.order_amount, getString(R.string.app_name))
                }

            })
        }
        mPayInfoDialog?.show(supportFragmentManager, "")
    }

    private fun onSureOrder() {
        val orderInfo = mViewModel.infoRs.value?.orderInfoRs ?: return
        // Shows every goods image in the confirmation dialog. Only an explicit true confirms;
        // false or null does nothing.
        DialogHelper.showConfirmExpress(mContext, orderInfo.sub.map { it.goods_img }.toMutableList(), object : DialogHelper.ResultListener<Boolean> {
            override fun onResult(t: Boolean?) {
                if (t == true) {
                    mViewModel.orderConfirm()
                }
            }
        })
    }

    private fun onChangeAddress() {
        val orderInfo = mViewModel.infoRs.value?.orderInfoRs ?: return
        // Prefills the address editor with the order's consignee, mobile and address, and passes
        // "0" and the order id through unchanged.
        UserAddressActivity.goChange(this, UserAddressActivity.ChangeAddressBean(
            orderInfo.consignee, orderInfo.mobile, orderInfo.address, "0"
        ), orderInfo.order_id.toString())
    }

    private fun onReasonOrder() {
        DialogHelper.showCancleOrderDialog(this, object : DialogHelper.ResultListener<String> {
            override fun onResult(t: String?) {
                // A null reason is sent as an empty string.
                mViewModel.orderCancel(t ?: "")
            }
        })
    }

    private fun orderRefund() {
        RequestRefundActivity.goThis(this, mViewModel.getOrderId())
    }

    fun orderBuy() {
        // Uses the first goods item. If infoRs, sub or goods_id is null, Kotlin's toString on null
        // passes the text "null" to goInfo.
        val info = mViewModel.infoRs.value?.orderInfoRs?.sub?.get(0)?.goods_id
        MallInfoActivity.goInfo(this, info.toString())
    }

    private fun setLeftImg(id: Int) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to a dp_24 square
        // first; without this the icon would not show.
        val drawable = resources.getDrawable(id,theme)
        val dp24 = resources.getDimension(R.dimen.dp_24).toInt()
        drawable.setBounds(0, 0, dp24, dp24)
        findViewById<TextView>(R.id.tv_top_main).setCompoundDrawables(drawable, null, null, null)
        findViewById<TextView>(R.id.tv_top_main).compoundDrawablePadding = resources.getDimension(R.dimen.dp_4).toInt()
    }

    @SuppressLint("SetTextI18n")
    private fun setInfoCancel(orderInfoRs: OrderInfoRsItem) {
        // Used for cancelled and expired orders: a fixed header and tip, with only the buy-again
        // button among the action buttons.
        findViewById<TextView>(R.id.tv_top_main).text = "已取消"
        setLeftImg(R.mipmap.order_take)
        findViewById<TextView>(R.id.tv_tips).text = "取消/退款进度：您的订单已取消。"
        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_value).visibility = View.GONE
        findViewById<TextView>(R.id.tv_top_button).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_buy).visibility = View.VISIBLE

    }

    @SuppressLint("SetTextI18n")
    private fun setInfoFinish(orderInfoRs: OrderInfoRsItem) {
        // The header button and tv_order_buy both rebuy. The comment button appears only when
        // is_comment is not 1.
        findViewById<TextView>(R.id.tv_top_main).text = "完成"
        findViewById<TextView>(R.id.tv_top_value).text = "商品已签收"
        findViewById<TextView>(R.id.tv_top_button).text = "再次购买"
        setLeftImg(R.mipmap.order_take)
        findViewById<TextView>(R.id.tv_tips).text = "感谢您使用" + getString(R.string.app_name) + "，欢迎再次光临！"
        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_value).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_button).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_order_invoice_service_info).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_buy).visibility = View.VISIBLE

        if (orderInfoRs.is_comment == 1) {
            findViewById<TextView>(R.id.tv_order_comment).visibility = View.GONE
        } else findViewById<TextView>(R.id.tv_order_comment).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_button).setOnClickListener { orderBuy() }
    }

    @SuppressLint("SetTextI18n")
    private fun setInfoTake(orderInfoRs: OrderInfoRsItem) {
        // Used for shipped and awaiting-receipt orders. A null shipping_name hides tv_top_value
        // instead of leaving it blank.
        findViewById<TextView>(R.id.tv_top_main).text = "等待收货"
        setLeftImg(R.mipmap.order_take)
        findViewById<TextView>(R.id.tv_top_button).text = "确认收货"
        findViewById<TextView>(R.id.tv_order_refund).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_confirm).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_buy).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_express).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        if (orderInfoRs.shipping_name != null) {
            findViewById<TextView>(R.id.tv_top_value).text = orderInfoRs.shipping_name
        } else findViewById<TextView>(R.id.tv_top_value).visibility = View.GONE
        // The header button confirms at once, while tv_order_confirm first asks for confirmation
        // through the image dialog.
        findViewById<TextView>(R.id.tv_top_button).setOnClickListener { mViewModel.orderConfirm() }
    }

    override fun initData() {

    }

    override fun onStart() {
        super.onStart()
        // The view model's onStart runs after super.onStart, and its onStop runs before
        // super.onStop, so its active window sits inside the activity's started state.
        mViewModel.onStart(this)
    }

    override fun onStop() {
        mViewModel.onStop(this)
        super.onStop()
    }

    @SuppressLint("SetTextI18n")
    private fun setPayView(orderInfoRs: OrderInfoRsItem) {
        findViewById<TextView>(R.id.tv_top_main).text = "等待付款"
        setLeftImg(R.mipmap.order_take)
        findViewById<TextView>(R.id.tv_top_button).text = "去支付"

        findViewById<TextView>(R.id.tv_order_invoice_service).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_change).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_cancel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_pay).visibility = View.VISIBLE


        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE


        val remainDate = getRemain(orderInfoRs.add_time)
        // A non-empty remainder shows the amount and time left and makes the header button open
        // payment.
        if (remainDate.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_top_value).text = "需付款：${orderInfoRs.order_amount}    剩余：$remainDate"
            findViewById<TextView>(R.id.tv_top_button).setOnClickListener {
                showPayDiag()
            }
        } else {
            // Timed out: the pay, change-address and cancel buttons are hidden, tv_rebuy is shown,
            // and the header button reorders.
            findViewById<TextView>(R.id.tv_order_pay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_top_main).text = "超时关闭"
            findViewById<TextView>(R.id.tv_top_value).text = "订单超时未支付,已自动关闭"
            findViewById<TextView>(R.id.tv_top_button).text = "重新下单"
            findViewById<TextView>(R.id.tv_rebuy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_change).visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.tv_top_button).setOnClickListener {
                orderBuy()
            }

        }
    }

    private fun getRemain(addTime: String): String {
        // Delegates to DateUtil.getRemainDate; only empty versus non-empty is tested by the
        // caller.
        return DateUtil.getRemainDate(addTime)
    }

    @SuppressLint("SetTextI18n")
    private fun setInfoPublic(orderInfoRs: OrderInfoRsItem) {
        // Sections that every status shares, filled before the status branch changes anything.
        setRecyleView(orderInfoRs)
        setAddressInfo(orderInfoRs)
        setOrderInfo(orderInfoRs)
    }

    @SuppressLint("SetTextI18n")
    private fun setOrderInfo(orderInfoRs: OrderInfoRsItem) {
        findViewById<TextView>(R.id.tv_order_no).text = orderInfoRs.order_sn
        findViewById<TextView>(R.id.tv_order_price).text = orderInfoRs.total_amount
        findViewById<PriceView>(R.id.priceview_need).setPrice(orderInfoRs.order_amount)
        findViewById<TextView>(R.id.tv_order_time).text = orderInfoRs.add_time
        // Shipping is shown as an addition, for example "+ ¥10.0" for a shipping_price of 10.0.
        findViewById<TextView>(R.id.tv_shipping_price).text = "+ ¥" + orderInfoRs.shipping_price
        // The coupon row is hidden only for exactly 0.0; any other value, negatives included, is
        // shown with a minus sign.
        if (orderInfoRs.coupon_price == 0.0) {
            findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_coupon_price).text = "- ¥" + orderInfoRs.coupon_price
        }

    }

    private fun setAddressInfo(orderInfoRs: OrderInfoRsItem) {
        findViewById<TextView>(R.id.tv_name).text = orderInfoRs.consignee
        findViewById<TextView>(R.id.tv_address_info).text = "地址：" + orderInfoRs.address
        findViewById<TextView>(R.id.tv_tel).text = orderInfoRs.mobile
        findViewById<TextView>(R.id.tv_express_name).text = orderInfoRs.shipping_name
    }

    private fun setRecyleView(orderInfoRs: OrderInfoRsItem) {
        // The layout manager and adapter are replaced on every render. The decoration is added
        // only when none is present, so repeated renders do not stack dividers.
        findViewById<RecyclerView>(R.id.rv_order).layoutManager = LinearLayoutManager(this)
        if (findViewById<RecyclerView>(R.id.rv_order).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.rv_order).addItemDecoration(SpacesItemDecoration(this).also {
                it.setParam(R.color.divider_color_2, it.dip2px(1f), 0f, 0f)
            })
        }
        // The adapter gets a fresh copy of sub, so later changes to the order object do not alter
        // the shown list.
        val adapter = Adapter(ArrayList<Sub>().also {
            it.addAll(orderInfoRs.sub)
        })
        findViewById<RecyclerView>(R.id.rv_order).adapter = adapter
    }

    /**
     * Binds one goods item: the name, the spec text formatted through item_model, the price, and
     * an image with dp_8 rounding.
     */
    class Adapter(datas: List<Sub>) : BaseQuickAdapter<Sub, BaseViewHolder>(R.layout.item_order_info, datas.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: Sub) {
            holder.setText(R.id.tv_mall_name, item.goods_name)
                .setText(
                    R.id.tv_mall_model, context.getString(R.string.item_model, item.spec_item_name)
                )
            holder.getView<PriceView>(R.id.priceview).setPrice(item.goods_price)
            ImageLoader.loadImgCircle(
                holder.getView(R.id.iv_logo),
                item.goods_img,
                context.resources.getDimension(R.dimen.dp_8)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK from any screen launched here, such as the comment, refund or address
        // screens, reloads the order. The request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.refresh()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_order_info
    }
}
