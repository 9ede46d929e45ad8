/*
 * Shows one type of doctor order as a list that can be filtered by tab and refreshed by pulling
 * down. The launching Intent carries the order type under QUERY_TYPE. initView reads it for the
 * toolbar title, and initData passes it to the view model. Tab selections set a status filter on
 * the view model. Results arrive through listResult, are merged into mData and redrawn by the
 * adapter. Row buttons go through mAdapterListener to confirm dialogs, view-model actions or other
 * screens, and an OK result from the comment screen triggers a refresh.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserDoctorOrderListItem
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper.ResultListener
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineNewInquiryOrderActivity : MBaseActivity<MineInquiryOrderVm>() {

    /**
     * The adapter is built from this list. onResult only clears and appends it in place and never
     * reassigns it, then notifies the adapter.
     */
    val mData = mutableListOf<UserDoctorOrderListItem>()

    val mAdapter = MineInquiryOrderAdapter(mData)

    override fun initViewModel(): MineInquiryOrderVm {
        return getViewModel<MineInquiryOrderVm>()
    }

    override fun initView() {
        // Relies on the extra that goThis always puts. The non-null cast throws if the activity is
        // started without it.
        intent.getSerializableExtra(QUERY_TYPE).let {
            val translate = it as AppConstant.MineDoctorOrderType
            this.setToolbarText(translate.typeName)
        }
        initTabLayoutView()
        setRecycleView()
    }

    private fun initTabLayoutView() {
        // The tab order here must match the positions in onTabSelected. Tab 0 is All and tab 4 is
        // Finish, so reordering the addTab calls means updating the when branches too.
        with(findViewById<TabLayout>(R.id.tabs)) {
            addTab(newTab().setText(AppConstant.MineDoctorStatus.All.statusName))
            addTab(newTab().setText(AppConstant.MineDoctorStatus.WaitPay.statusName))
            addTab(newTab().setText(AppConstant.MineDoctorStatus.Going.statusName))
            addTab(newTab().setText(AppConstant.MineDoctorStatus.WaitComment.statusName))
            addTab(newTab().setText(AppConstant.MineDoctorStatus.Finish.statusName))
            // The first tab is auto-selected by TabLayout when it is added, before this listener
            // exists. So no setOrderStatus call is made for it at startup.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab or an unknown position matches no branch and leaves the filter
                    // unchanged. Reselecting the current tab does nothing.
                    when (tab?.position) {
                        0 -> mViewModel.setOrderStatus(AppConstant.MineDoctorStatus.All)
                        1 -> mViewModel.setOrderStatus(AppConstant.MineDoctorStatus.WaitPay)
                        2 -> mViewModel.setOrderStatus(AppConstant.MineDoctorStatus.Going)
                        3 -> mViewModel.setOrderStatus(AppConstant.MineDoctorStatus.WaitComment)
                        4 -> mViewModel.setOrderStatus(AppConstant.MineDoctorStatus.Finish)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }


    /**
     * This one check decides both the tag type that clickComment sends and which screen
     * clickGoChat opens.
     */
    private fun isPicDocOrder() = mViewModel.queryType == AppConstant.MineDoctorOrderType.PicDoc

    private fun setRecycleView() {
        mAdapter.setClickListener(mAdapterListener)
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main), true)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(SpacesItemDecoration(mContext)
            .setParam(
                R.color.default_background,
                mContext.resources.getDimensionPixelOffset(R.dimen.dp_10)
            )
        )
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        // The empty view shows this text when the list has no rows.
        this.setEmptyView(mAdapter, findViewById<RecyclerView>(R.id.rv_main), "暂无问诊记录")
        // Child-view and whole-row clicks are both passed to the adapter's proxy methods. The
        // adapter's own logic maps them onto mAdapterListener.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            mAdapter.onChildClickProxy(position, view)
        }
        mAdapter.setOnItemClickListener { _, view, position ->
            mAdapter.onClickProxy(position)
        }
        mAdapter.addChildClickVIewIdsProxy()
    }

    override fun initData() {
        intent.getSerializableExtra(QUERY_TYPE).let {
            val type = it as AppConstant.MineDoctorOrderType
            mViewModel.setOrderType(type)
        }
    }

    override fun startObserver() {
        // Null emissions are ignored, so the list keeps its current rows.
        mViewModel.listResult.observe(this, Observer {
            if (it != null) {
                onResult(it)
            }
        })
        mViewModel.statusResult.observe(this, Observer {
        })
        mViewModel.typeResult.observe(this, Observer {
        })
    }


    /**
     * A first-page result replaces the rows, and later pages append. For example, a 10-row first
     * page followed by a 10-row next page shows 20 rows. A refresh back to the first page clears
     * them, so it shows only the new 10.
     */
    private fun onResult(list: List<UserDoctorOrderListItem>) {
        if (mViewModel.isFirstPage()) {
            mData.clear()
        }
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the comment screen reloads the list. Other request codes
        // or a cancelled result leave it as it is.
        if (requestCode == AppConstant.ActivityRequestCodes.DoctorCommentActivity.code) {
            if (resultCode == RESULT_OK) {
                mViewModel.onRefresh()
            }
        }
    }

    private val mAdapterListener = object : MineInquiryOrderAdapter.OnClickListener {
        override fun clickDelete(item: UserDoctorOrderListItem) {
            // Deletes only when the dialog reports true. False or null does nothing.
            DialogHelper.showDefaultDialog(mContext, "您确认要删除该订单吗", object : ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) {
                        mViewModel.onDelete(item.id)
                    }
                }
            })
        }

        // Opens the doctor's info screen, the same as clickDoctorInfo. It does nothing when
        // doctor_id is null.
        override fun clickRefund(item: UserDoctorOrderListItem) {
            item.doctor_id?.let { DoctorInfoActivity.goThis(mContext, it) }
        }

        override fun clickCancel(item: UserDoctorOrderListItem) {
            // The extra string argument is passed through to the dialog helper. The order is
            // cancelled only when the answer is true.
            DialogHelper.showDefaultDialog(mContext, "确认取消该订单?", object : ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) {
                        mViewModel.onCancel(item.id)
                    }
                }
            }, "放弃")
        }

        override fun clickComment(item: UserDoctorOrderListItem) {
            // A PicDoc query type gives the PicDoc comment tag, and any other type gives Tel.
            val commentType =
                if (isPicDocOrder()) AppConstant.DoctorCommentTagType.PicDoc else AppConstant.DoctorCommentTagType.Tel
            // With no doctor_id the comment screen is not opened.
            item.doctor_id?.let {
                DoctorCommentActivity.goThis(
                    this@MineNewInquiryOrderActivity,
                    item.id.toString(),
                    it,
                    commentType
                )
            }
        }

        // Paying does not start payment here. It opens the same order info screen as clickInfo.
        override fun clickPay(item: UserDoctorOrderListItem) {
            clickInfo(item)
        }

        override fun clickDoctorInfo(item: UserDoctorOrderListItem) {
            item.doctor_id?.let { DoctorInfoActivity.goThis(mContext, it) }
        }

        override fun clickInfo(item: UserDoctorOrderListItem) {
            MineInquiryOrderInfoActivity.goThis(
                this@MineNewInquiryOrderActivity,
                item.id.toString(),
                item.requestOrderType
            )
        }

        override fun clickGoChat(item: UserDoctorOrderListItem) {
            // PicDoc orders open the chat screen without finishing the home screen. Other order
            // types open the tel order info screen instead.
            if (isPicDocOrder()) {
                ChatActivity.goThisByPicDoc(mContext, item.id.toString(), isNeedFinishHome = false)
            } else {
                MineInquiryTelOrderInfoActivity.goThis(
                    this@MineNewInquiryOrderActivity,
                    item.id.toString(),
                    item.requestOrderType
                )
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_mine_inquiry_order
    }

    companion object {
        const val QUERY_TYPE = "queryType"
        /**
         * Callers that omit the type get the PicDoc list.
         */
        fun goThis(context: Context, type: AppConstant.MineDoctorOrderType = AppConstant.MineDoctorOrderType.PicDoc) {
            context.startActivity(Intent(context, MineNewInquiryOrderActivity::class.java).apply {
                putExtra(QUERY_TYPE, type)
            })
        }
    }
}
