/*
 * Lists one type of score-shop order in a pull-to-refresh list and handles the per-order buttons.
 * newInstance writes the type into the fragment arguments, and initView hands it to the view
 * model. initView then wires the RecyclerView, the adapter's click handlers and the empty view.
 * initData asks the view model to refresh, and every listResult emission goes through setDatas
 * into mDatas. setDatas then redraws mAdapter. The buttons call back into the view model (send,
 * confirm) or open the detail and shipping screens.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderItemRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 订单管理
 */
class ScoreShopHistoryFragment : MBaseFragment<ScoreShopHistoryVm>() {

    // Kept in the arguments, so a fragment the system makes again keeps its type.
    var mOrderType: AppConstant.ScoreOrderType
        get() = arguments?.getSerializable(JUMP_KEY_TYPE) as AppConstant.ScoreOrderType? ?: AppConstant.ScoreOrderType.All
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable(JUMP_KEY_TYPE, value) } }

    companion object {
        private const val JUMP_KEY_TYPE = "jumpKeyType"
        fun newInstance(type: AppConstant.ScoreOrderType): ScoreShopHistoryFragment {
            val orderListFragment = ScoreShopHistoryFragment()
            // The type goes into the arguments, and initView passes it to the view model.
            orderListFragment.mOrderType = type
            return orderListFragment
        }
    }

    override fun initViewModel(): ScoreShopHistoryVm = viewModel<ScoreShopHistoryVm>().value
    override fun getLayoutResId(): Int = R.layout.fragment_score_history

    /**
     * setDatas is the only code here that changes this list, and it always notifies mAdapter
     * afterwards.
     */
    val mDatas = mutableListOf<ScoreOrderItemRs>()
    val mAdapter = ScoreListAdapter(mDatas)

    override fun initView() {
        // The type is read back from the arguments, so it is All when the fragment was not made
        // through newInstance.
        mViewModel.ordertype = mOrderType
        initRecyleView()
    }

    private fun initRecyleView() {
        // Gives the view model the refresh layout, so that layout's refresh and load-more gestures
        // are handled on the view model's side.
        mViewModel.setSmartLayout(requireView().findViewById<SmartRefreshLayout>(R.id.srl_main), true, true)

        requireView().findViewById<RecyclerView>(R.id.rv_main_order).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_main_order).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_main_order).addItemDecoration(
                SpacesItemDecoration(requireContext())
                        .setParam(
                                R.color.default_background,
                                requireContext().resources.getDimensionPixelOffset(R.dimen.dp_10))
        )
        // Only child views with these ids reach the child-click listener below. Any other button
        // in a row does nothing.
        mAdapter.addChildClickViewIds(R.id.bt_express, R.id.bt_makesure, R.id.bt_send)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val orderItemBeans = adapter.getItem(position) as ScoreOrderItemRs
            // The tapped view's id decides the action. An id outside the three handled ones is
            // ignored.
            onItemChindClickListener(orderItemBeans, view)
        }

        // The view is inflated with the RecyclerView as parent only for layout parameters and is
        // not attached. The adapter shows it when there are no rows.
        mAdapter.setEmptyView(LayoutInflater.from(requireContext()).inflate(R.layout.empty_order, requireView().findViewById<RecyclerView>(R.id.rv_main_order), false))

        // A tap anywhere else on a row opens the order detail, passing the id as text along with
        // its exchange data.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            ScoreHistoryInfoActivity.goThis(requireContext(), orderId = (adapter.getItem(position) as ScoreOrderItemRs).id.toString(), exchange = (adapter.getItem(position) as ScoreOrderItemRs).exchange)
        }
    }

    private fun onItemChindClickListener(order_item_bean: ScoreOrderItemRs, view: View) {
        when (view.id) {
            R.id.bt_express -> onExpress(order_item_bean)
            R.id.bt_makesure -> onMakesure(order_item_bean)
            R.id.bt_send -> onSend(order_item_bean.id)
        }
    }

    private fun onSend(order_item_id: Int) {
        mViewModel.onSend(order_item_id)
    }

    private fun onMakesure(order_item_bean: ScoreOrderItemRs) {
        // The dialog shows only the goods image. The order is confirmed only on a true result, so
        // a null or false result from dismissing or cancelling leaves it unchanged.
        DialogHelper.showConfirmExpress(requireContext(), mutableListOf(order_item_bean.exchange.goods_img), listener = object : DialogHelper.ResultListener<Boolean> {
            override fun onResult(res: Boolean?) {
                res?.apply {
                    if (this) {
                        mViewModel.makesure(order_item_bean.id)
                    }
                }
            }
        })
    }


    private fun onExpress(item: ScoreOrderItemRs) {
        // The address line is the address, a space, then the masked mobile. The last field of the
        // query is passed as null.
        ScoreShippingInfoActivity.goThis(requireContext(), ScoreShippingInfoActivity.QueryBean(item.id.toString(), item.exchange.goods_img, item.exchange.goods_name, "${item.address} ${PublicUtils.getMaskMobile(item.mobile)}", null))
    }

    override fun initData() {
        // This starts the first load, and its result arrives through the listResult observer.
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        // The fragment is the lifecycle owner, so results are delivered only while it is started.
        mViewModel.listResult.observe(this, Observer {
            setDatas(it.toMutableList())
        })
    }

    private fun setDatas(lists: MutableList<ScoreOrderItemRs>) {
        // A first-page result replaces the list and any later page is appended. For example, a
        // refresh returning 10 orders leaves 10 rows, and a following page of 10 makes 20.
        if (mViewModel.isFirstPage()) {
            mDatas.clear()
        }
        mDatas.addAll(lists)
        mAdapter.notifyDataSetChanged()
    }

}
