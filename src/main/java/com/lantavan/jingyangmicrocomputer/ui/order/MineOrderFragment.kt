/*
 * Shows one tab of the user's orders, filtered by an order type read from the fragment arguments,
 * in a RecyclerView whose rows come from mDatas. initView hands the type to the view model, wires
 * the list and calls the view model's onStart; onDestroy calls onStop. Taps on row buttons are
 * routed by view id to handlers that open screens, show dialogs or call view model actions.
 * startObserver feeds pages of orders into mDatas and reacts to cancel and confirm results, and
 * the list reloads on every resume and after any RESULT_OK activity result.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Sub
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.pay.PayInfoDialog
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import kotlinx.android.synthetic.main.fragment_mine_order.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineOrderFragment : MBaseFragment<MineOrderVM>() {
    override fun getLayoutResId(): Int {
       return R.layout.fragment_mine_order
    }
    override fun initViewModel(): MineOrderVM {
      return getViewModel()
    }
    /**
     * Nothing is loaded here; loading is driven by the view model's onRefresh call in onResume.
     */
    override fun initData() {

    }

    /**
     * Created in initRecyle; touching it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: OrderAdapter

    /**
     * Rows behind the list: onItemClickProxy indexes it by adapter position, and the observer
     * clears it on a first page and appends otherwise.
     */
    val mDatas: ArrayList<OrderRs> =  arrayListOf()
    /**
     * Held so the dialog's own callbacks can dismiss it or fill it in; a new dialog replaces it on
     * each pay tap.
     */
    var mPayInfoDialog: PayInfoDialog?=null

    // Kept in the arguments, so a fragment the system makes again keeps its type.
    var mOrderType: AppConstant.OrderType
        get() = arguments?.getSerializable(JUMP_KEY_TYPE) as AppConstant.OrderType? ?: AppConstant.OrderType.ALL
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable(JUMP_KEY_TYPE, value) } }
    companion object {
        private const val JUMP_KEY_TYPE = "jumpKeyType"
        /**
         * Assigning mOrderType goes through its setter, so the type is written into a new
         * arguments Bundle before the fragment is attached.
         */
        fun newInstance(position: AppConstant.OrderType): MineOrderFragment {
            return MineOrderFragment().apply {
                mOrderType = position
            }
        }
    }

    override fun initView() {
        // The type is set on the view model before initEventBus calls onStart.
        mViewModel.mOrderType = mOrderType
        initRecyle()
        initEventBus()
    }

    private fun initEventBus() {
        // onStart runs only while attached to a context, and onDestroy applies the same check
        // before onStop.
        if (context != null)
            mViewModel?.onStart()
    }

    override fun onDestroy() {
        if (context != null)
            mViewModel.onStop()
        super.onDestroy()
    }

    private fun initRecyle(){
        mViewModel.setSmartLayout(srl_main, true)
        mAdapter = OrderAdapter(mDatas)
        rv_main_order.layoutManager = LinearLayoutManager(context)
        rv_main_order.addItemDecoration(SpacesItemDecoration(context).apply {
            setParam(R.color.default_background, dip2px(10F), 0F, 0f)
        })
        rv_main_order.adapter = mAdapter
        setAdapterItemChildClick()
        // The empty layout shows while the adapter has no rows.
        mAdapter.setEmptyView(R.layout.empty_order)
    }

    private fun setAdapterItemChildClick() {
        addItemChindrenViews()
        // The adapter is cast to its Any-typed form so onItemChildClickProxy can read the row with
        // getItem and cast it to OrderRs.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            @Suppress("UNCHECKED_CAST")
            onItemChildClickProxy(adapter as BaseQuickAdapter<Any, BaseViewHolder>, view, i)
        }

        mAdapter.setOnItemClickListener { _, _, i ->
            onItemClickProxy(i)
        }
    }

    /**
     * Only ids registered here raise item child clicks; an id also needs a branch in
     * onItemChildClickProxy to do anything.
     */
    private fun addItemChindrenViews() {
        mAdapter.addChildClickViewIds(R.id.bt_buy)
        mAdapter.addChildClickViewIds(R.id.bt_delete_order)
        mAdapter.addChildClickViewIds(R.id.bt_urge)
        mAdapter.addChildClickViewIds(R.id.cl_shop)
        mAdapter.addChildClickViewIds(R.id.bt_comment)
        mAdapter.addChildClickViewIds(R.id.bt_sell)
        mAdapter.addChildClickViewIds(R.id.bt_after)
        mAdapter.addChildClickViewIds(R.id.bt_buy)
        mAdapter.addChildClickViewIds(R.id.bt_delete)
        mAdapter.addChildClickViewIds(R.id.bt_cancle)
        mAdapter.addChildClickViewIds(R.id.bt_change)
        mAdapter.addChildClickViewIds(R.id.bt_pay)
        mAdapter.addChildClickViewIds(R.id.bt_refund)
        mAdapter.addChildClickViewIds(R.id.bt_sure_receipt)
        mAdapter.addChildClickViewIds(R.id.bt_show_shipping)
        mAdapter.addChildClickViewIds(R.id.bt_replay_buy)

    }

    private fun onItemClickProxy(position: Int) {
        MineOrderInfoActivity.goThis(this, mDatas[position].order_id.toString())
    }

    private fun onItemChildClickProxy(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // Throws ClassCastException if the adapter ever holds something other than OrderRs.
        val data = adapter.getItem(i) as OrderRs
        when (view.id) {
            // bt_after and bt_refund both open the refund request screen, and bt_delete_order and
            // bt_delete both go through the delete confirmation.
            R.id.bt_after -> {
                onRefundOrder(data)
            }
            R.id.bt_buy -> {
                // Only the order's first line item is opened, so an order with an empty sub list
                // throws here.
                goDetaill(data.sub[0])
            }
            R.id.bt_cancle -> {
                onCancelOrder(data)
            }
            R.id.bt_change -> {
                onChangeOrder(data)
            }
            R.id.bt_comment -> {
                onComment(data)
            }
            R.id.bt_delete_order -> {
                onDelete(data)
            }
            R.id.bt_delete -> {
                onDelete(data)
            }
            R.id.bt_pay -> {
                onPayOrder(data)
            }
            R.id.bt_refund -> {
                onRefundOrder(data)
            }
            R.id.bt_sure_receipt -> {
                onSureOrder(data)
            }
            R.id.bt_urge -> {
                onUrgeOrder(data)
            }
            R.id.cl_shop -> {
                // Tapping the shop area behaves like tapping the whole row.
                onItemClickProxy(i)
            }
            R.id.bt_show_shipping -> {
                onShowShipping(data)

            }
            R.id.bt_replay_buy -> {
                onReplayBuy(data)

            }
        }
    }

    private fun onReplayBuy(data: OrderRs) {
        // Reordering opens the goods page of the first line item only.
        MallInfoActivity.goInfo(requireContext(), data.sub[0].goods_id.toString())
    }

    private fun onShowShipping(data: OrderRs) {
        // The screen opens only when shippingInfo carries a non-empty data list. Its title joins
        // the first item's name with its spec name, and the address line appends the mobile number
        // masked by PublicUtils.
        if (data?.shippingInfo != null && data?.shippingInfo?.data != null && data?.shippingInfo?.data?.isNotEmpty() == true) {
            ShippingInfoActivity.goThis(requireContext(),
                ShippingInfoActivity.QueryBean(
                data?.order_id.toString(),  data.sub[0].goods_img,  data.sub[0].goods_name +  data.sub[0].spec_item_name,
                data?.address + " " + PublicUtils.getMaskMobile(data.mobile),
                data?.shippingInfo
            )
            )
        } else {
            // Otherwise a text alert is shown instead of the shipping screen.
            showAlertText("查询无结果，请隔段时间再查")
        }
    }


    private fun onDelete(data: OrderRs) {
        DialogHelper.showTitleMsgDialog(
            requireContext(),
            "删除之后订单无法恢复",
            object :
                DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    // Only an exact true result deletes; false or null from the dialog does
                    // nothing.
                    if (t == true) {
                        mViewModel.orderdelete(data.order_id)
                    }
                }
            },
            title = "确认删除订单?"
        )

    }

    private fun onSureOrder(data: OrderRs) {
        DialogHelper.showConfirmExpress(
            requireContext(),
            data.sub.map { it.goods_img }.toMutableList(),
            object :
                DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) {
                        mViewModel.orderSure(data.order_id)
                    }
                }
            })

    }

    private fun onUrgeOrder(data: OrderRs) {
        // Urging goes straight to the view model with no confirmation.
        mViewModel.orderUrge(data.order_id)
    }

    private fun onRefundOrder(data: OrderRs) {
        context?.let { RequestRefundActivity.goThis(it, data.order_id.toString()) }
    }

    private fun onPayOrder(data: OrderRs) {
        mPayInfoDialog = PayInfoDialog(object : PayInfoDialog.Listener {
            override fun onPay(payTyoe: AppConstant.PayType, price: String) {
                mPayInfoDialog?.dismiss()
                // activity is cast to a non-null Activity; the view model gets the chosen pay
                // type's payId, and the price string from the dialog is not used.
                mViewModel.orderPay(activity as Activity, data, payTyoe.payId)
            }

            override fun createSucces() {
                // Once the dialog has built its views, it is filled with the order amount and the
                // app name.
                mPayInfoDialog?.setViewInfoData(data.order_amount, getString(R.string.app_name))
            }

            override fun cancel() {

            }

        })
        mPayInfoDialog?.show(requireFragmentManager(), "")

    }

    private fun onChangeOrder(data: OrderRs) {
        // Prefills the change-address screen with the order's consignee, mobile and address;
        // addressId is fixed at "0" and the order id is passed alongside.
        UserAddressActivity.goChange(
            this,
            UserAddressActivity.ChangeAddressBean(
                name = data.consignee,
                phone = data.mobile,
                address = data.address,
                addressId = "0"
            ),
            data.order_id.toString()
        )
    }

    private fun onCancelOrder(data: OrderRs) {
        DialogHelper.showCancleOrderDialog(requireContext(), object :
            DialogHelper.ResultListener<String> {
            override fun onResult(t: String?) {
                // A null reason from the dialog is sent as an empty string.
                mViewModel.orderCancle(data.order_id, t ?: "")
            }
        })

    }

    private fun onComment(data: OrderRs) {
        OrderCommentActivity.goThis(this, data.order_id.toString())


    }

    private fun goDetaill(sub: Sub) {
        context?.let { MallInfoActivity.goInfo(it, sub.goods_id.toString()) }
    }

    override fun startObserver() {
        // Each emission is one page: a first page replaces the current rows, later pages are
        // appended, and a null emission is ignored.
        mViewModel.mDatas.observe(this, Observer {
            if (it != null) {
                if (mViewModel.isFirstPage()) {
                    mDatas.clear()
                }
                mDatas.addAll(it)
                mAdapter.notifyDataSetChanged()
            }
        })
        mViewModel.orderCancelResult.observe(this, Observer {
            // Only a true result opens the cancel success screen.
            if (it == true) {
                startActivity(Intent(requireContext(), OrderCancelSuccessActivity::class.java))
            }
        })
        mViewModel.orderSureResult.observe(this, Observer {
            // The string is passed to OrderCommentActivity the same way onComment passes an order
            // id, so a non-empty result after confirming receipt leads straight into commenting.
            if (it.length > 0) {
                OrderCommentActivity.goThis(this, it)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK result triggers a reload, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment returns to the foreground, so changes made on other
        // screens show up.
        mViewModel.onRefresh()
    }
}
