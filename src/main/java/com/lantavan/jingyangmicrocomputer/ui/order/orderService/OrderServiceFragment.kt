/*
 * Shows one refund type's order entries in a refreshable list, backed by OrderServiceVm. initView
 * hands the type to the view model and sets up the list. initData asks for the first load.
 * startObserver then merges each delivered page into mData, which the adapter shares. Child
 * buttons either delete an order after confirmation or open OrderServiceInfoActivity, and an OK
 * result from that activity reloads the list.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserOrderRefundRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper

import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrderServiceFragment : MBaseFragment<OrderServiceVm>() {
    // Kept in the arguments, so a fragment the system makes again keeps its type.
    var mType: AppConstant.OrderRefundType
        get() = arguments?.getSerializable(JUMP_KEY_TYPE) as AppConstant.OrderRefundType? ?: AppConstant.OrderRefundType.All
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable(JUMP_KEY_TYPE, value) } }

    companion object {
        private const val JUMP_KEY_TYPE = "jumpKeyType"
        /**
         * Goes through the mType setter, so the type is written into the arguments bundle rather
         * than a field.
         */
        fun newInstance(type: AppConstant.OrderRefundType): OrderServiceFragment {
            val fragment = OrderServiceFragment()
            fragment.mType = type
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_order_service
    }

    override fun initViewModel(): OrderServiceVm {
        return getViewModel()
    }

    override fun initView() {
        // Copies the type into the view model, which keeps it in refundType for its loads.
        mViewModel.refundType = mType
        initRecyclerview()
    }

    /**
     * The adapter holds this same list, so setData must change it in place and never replace it
     * with a new list.
     */
    val mData: MutableList<UserOrderRefundRs.Data> = ArrayList()
    val mAdapter = OrderServiceAdapter(mData)
    private fun initRecyclerview() {
        mViewModel.setSmartLayout(requireView().findViewById(R.id.srl_main))
        requireView().findViewById<RecyclerView>(R.id.rv_main)
            .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_main)
            .addItemDecoration(
                SpacesItemDecoration(requireContext()).setParam(
                    R.color.default_background,
                    resources.getDimensionPixelOffset(
                        R.dimen.dp_8
                    )
                )
            )
        mAdapter.addChildIds()
        // Routes child-view clicks by view id, casting the clicked row's item to Data; clicks on
        // other ids do nothing.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            onChildCickProxy(
                view,
                adapter.getItem(position) as UserOrderRefundRs.Data
            )
        }
        setEmptyView(mAdapter, requireView().findViewById(R.id.rv_main))
    }

    private fun onChildCickProxy(view: View, data: UserOrderRefundRs.Data) {
        when (view.id) {
            R.id.bt_delete -> {
                onClickDelete(data)
            }
            R.id.bt_action -> {
                onClickRefund(data)
            }
            R.id.bt_info -> {
                onClickOrderInfo(data)
            }
        }
    }

    private fun onClickDelete(data: UserOrderRefundRs.Data) {
        DialogHelper.showDefaultDialog(requireContext(), "确认要删除订单吗", object :
            DialogHelper.ResultListener<Boolean> {
            override fun onResult(t: Boolean?) {
                // Only an explicit true result deletes; a false or null result leaves the order
                // alone.
                if (t == true) {
                    mViewModel.orderDelete(data.order_id.toString())
                }
            }
        }, "取消")
    }

    /**
     * The action button and the info button both open the same detail activity with the order id,
     * and its result comes back to onActivityResult.
     */
    private fun onClickRefund(data: UserOrderRefundRs.Data) {
        OrderServiceInfoActivity.goThis(this, data.order_id.toString())
    }

    private fun onClickOrderInfo(data: UserOrderRefundRs.Data) {
        OrderServiceInfoActivity.goThis(this, data.order_id.toString())
    }


    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.listResuslt.observe(this) {
            it?.let { it1 -> setData(it1) }
        }
        // Any emission reloads, whatever value it carries.
        mViewModel.isRefresh.observe(this) {
            mViewModel.onRefresh()
        }
    }

    /**
     * With 10 rows shown, a first-page result of 10 replaces them, leaving 10. A later page of 10
     * is appended, giving 20.
     */
    private fun setData(data: MutableList<UserOrderRefundRs.Data>) {
        if (mViewModel.isFirstPage()) {
            mData.clear()
        }
        mData.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the detail activity started under this request code ends with
        // RESULT_OK; a cancelled return keeps the current list.
        if (requestCode == AppConstant.ActivityRequestCodes.OrderServiceInfoActivity.code) {
            if (resultCode == Activity.RESULT_OK) {
                mViewModel.onRefresh()
            }
        }
    }
}
