/*
 * Shows the user's VIP orders as a paged list and lets an unpaid order be paid from its row. The
 * recycler's adapter is built over mData, so each page that the view model emits through
 * vipOrderListItem is copied into that list before the adapter is told to redraw. initData asks
 * the view model for the first page, and onActivityResult does the same after another screen
 * returns RESULT_OK. Taps on a row's buttons pass through the adapter into mAdapterListener. The
 * pay button opens a PayInfoDialog, and the pay type chosen there goes to vipOrderPay along with
 * the order.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserVipOrderListItem
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.pay.PayInfoDialog
import kotlinx.android.synthetic.main.activity_new_mine_vip_order.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineVipOrderActivity : MBaseActivity<OrdervipListVm>() {

    companion object {
        fun goThis(context: Context) {
            context.startActivity(Intent(context, MineVipOrderActivity::class.java))
        }
    }

    override fun initViewModel(): OrdervipListVm = viewModel<OrdervipListVm>().value
    var mPayInfoDialog: PayInfoDialog? = null
    /**
     * The adapter is built over this same list instance, so rows change only when this list is
     * changed in place and notifyDataSetChanged is called afterwards. Assigning a new list here
     * would not reach the adapter.
     */
    val mData = mutableListOf<UserVipOrderListItem.Data>()
    val mAdapter = MineVipOrderAdapter(mData)
    override fun initView() {
        setToolbarText("会员订单")
        setRecycleView()
    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    /**
     * A new dialog is built on every pay tap and replaces the previous reference. Once the dialog
     * reports it was created, it is filled with this order's amount and the app name. onPay
     * dismisses the dialog before handing the order and the pay id to the view model.
     */
    private fun showPayDialog(orderInfo: UserVipOrderListItem.Data) {
        mPayInfoDialog = PayInfoDialog(object : PayInfoDialog.Listener {
            override fun onPay(payTyoe: AppConstant.PayType, price: String) {
                mPayInfoDialog?.dismiss()
                mViewModel.vipOrderPay(this@MineVipOrderActivity, payTyoe.payId, orderInfo)
            }

            override fun cancel() {
            }

            override fun createSucces() {
                mPayInfoDialog?.setViewInfoData(
                    orderInfo.order_amount,
                    getString(R.string.app_name)
                )
            }

        })
        mPayInfoDialog?.show(supportFragmentManager, "");
    }

    private fun setRecycleView() {
        mAdapter.setClickListener(mAdapterListener)
        mViewModel.setSmartLayout(srl_main, true)
        rv_main.layoutManager =
            LinearLayoutManager(this@MineVipOrderActivity)
        rv_main.addItemDecoration(
            SpacesItemDecoration(mContext).setParam(
                R.color.default_background,
                mContext.resources.getDimensionPixelOffset(R.dimen.dp_10)
            )
        )
        rv_main.adapter = mAdapter
        setEmptyView(mAdapter, rv_main, "暂无会员记录")
        // Child clicks fire only for the view ids that addChildClickVIewIdsProxy registers below.
        // The proxy then turns the view id into a call on mAdapterListener.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.onChildClickProxy(position, view)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
        }
        mAdapter.addChildClickVIewIdsProxy()
    }

    override fun startObserver() {
        mViewModel.vipOrderListItem.observe(
            this@MineVipOrderActivity
        ) {
            // A null emission is skipped, so the rows already shown stay as they are.
            it?.apply {
                // The first page replaces the list and later pages are appended. For example, a
                // first page of 10 orders gives 10 rows, and a second page of 10 more gives 20.
                if (mViewModel.isFirstPage()) {
                    mData.clear()
                }
                mData.addAll(this)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private val mAdapterListener = object : MineVipOrderAdapter.OnClickListener {
        override fun clickDelete(item: UserVipOrderListItem.Data) {
            DialogHelper.showDefaultDialog(mContext, "您确认要删除该订单吗", object :
                DialogHelper.ResultListener<Boolean> {
                override fun onResult(isCancel: Boolean?) {
                    if (isCancel == true) {
                        showToastText("000000")
                    }
                }
            })
        }

        override fun clickCancel(item: UserVipOrderListItem.Data) {
            DialogHelper.showDefaultDialog(mContext,
                "确认取消该订单?",
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(isCancel: Boolean?) {
                        if (isCancel == true) {
                        }
                    }
                }, "放弃")
        }

        override fun clickPay(item: UserVipOrderListItem.Data) {
            showPayDialog(item)
        }

        override fun clickRefund(item: UserVipOrderListItem.Data) {
        }


        override fun clickComment(item: UserVipOrderListItem.Data) {
        }

        override fun clickGoChat(item: UserVipOrderListItem.Data) {
        }

        override fun clickDoctorInfo(item: UserVipOrderListItem.Data) {
        }

        override fun clickInfo(item: UserVipOrderListItem.Data) {
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code reloads from the first page, as long as the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            mViewModel.onRefresh()
        }
    }


    override fun getLayoutResId(): Int = R.layout.activity_new_mine_vip_order

}
