/*
 * Shows the user's paged list of consultation orders and lets them filter the list by order type
 * and by status. The two drop-down filters push their choice into the view model. The view model
 * publishes list pages and filter labels through three observed streams. Pages are merged into one
 * list that backs the adapter. Row actions arrive through one listener object, which either
 * confirms and calls the view model or opens another screen. A confirmed return from the comment
 * screen reloads the list.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.FilterTextImgView
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.DoctorCommentTagType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.MineDoctorOrderType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.MineDoctorStatus
import com.lantavan.jingyangmicrocomputer.entity.rs.UserDoctorOrderListItem
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.PubSelectPop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.util.PopwindowUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineInquiryOrderActivity : MBaseActivity<MineInquiryOrderVm>() {
    companion object {
        const val QUERY_TYPE = "queryType"
        /**
         * The type travels as a Serializable enum extra under QUERY_TYPE and is read back in
         * initData; callers that pass nothing get the picture-consultation list.
         */
        fun goThis(context: Context, type: MineDoctorOrderType = MineDoctorOrderType.PicDoc) {
            context.startActivity(Intent(context, MineInquiryOrderActivity::class.java).apply {
                putExtra(QUERY_TYPE, type)
            })
        }
    }

    override fun initViewModel() = getViewModel<MineInquiryOrderVm>()
    override fun getLayoutResId() = R.layout.activity_mine_inquiry_order

    override fun initView() {
        setToolbarText("问诊订单")
        setFilterView()
        setRecycleView()

    }

    /**
     * Reads the view model's current filter, not the row's own data, so comment and chat actions
     * follow whichever type is selected in the filter.
     */
    private fun isPicDocOrder(): Boolean {
        return mViewModel.queryType == MineDoctorOrderType.PicDoc
    }

    /**
     * The adapter is built around this exact list instance, so onResult must mutate it in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    val mData = mutableListOf<UserDoctorOrderListItem>()
    val mAdapter = MineInquiryOrderAdapter(mData)
    private fun setRecycleView() {
        mAdapter.setClickListener(mAdapterListener)
        mViewModel.setSmartLayout(findViewById(R.id.srl_main), true)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(
                SpacesItemDecoration(
                        mContext
                ).setParam(R.color.default_background, mContext.resources.getDimensionPixelOffset(R.dimen.dp_10))
        )
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        setEmptyView(mAdapter, findViewById(R.id.rv_main), "暂无问诊记录")
        // Both click kinds are handed to the adapter's proxy methods with the row position; the
        // proxies are what reach mAdapterListener, registered at the top of this method.
        mAdapter.setOnItemChildClickListener { adapter, view, position -> mAdapter.onChildClickProxy(position, view) }
        mAdapter.setOnItemClickListener { adapter, view, position -> mAdapter.onClickProxy(position) }
        mAdapter.addChildClickVIewIdsProxy()

    }

    /**
     * Each popup is created on its first tap and then reused, so its row highlighting persists
     * between openings.
     */
    private var filterTypePop: PubSelectPop? = null
    private var filterStatusPop: PubSelectPop? = null
    private fun setFilterView() {
        // The type filter starts highlighted; setChooseFilter later moves the highlight by index,
        // with 0 for type and 1 for status.
        findViewById<FilterTextImgView>(R.id.filter_type).setChoose(true)
        findViewById<FilterTextImgView>(R.id.filter_type).setOnClickListener {
            showOrHideFilterTypePop()
            setChooseFilter(0)
        }
        findViewById<FilterTextImgView>(R.id.filter_status).setOnClickListener {
            showOrHideFilterStatusPop()
            setChooseFilter(1)
        }
    }

    private fun showOrHideFilterStatusPop() {
        if (filterStatusPop == null) newInstanceStatusPop()
        // Dimming the screen here is undone either by the item click or by the dismiss listener,
        // so the mask clears however the popup closes.
        filterStatusPop?.showAsDropDown(findViewById(R.id.view_back_filter))
        PopwindowUtils.setMaskAlpha(mContext)
    }

    private fun newInstanceStatusPop() {
        // Row positions index straight back into this list, so its order must match the displayed
        // order: tapping the third row gives position 2, which is MineDoctorStatus.Going; row 0
        // (All) starts checked.
        val beans = mutableListOf(MineDoctorStatus.All, MineDoctorStatus.WaitPay, MineDoctorStatus.Going, MineDoctorStatus.WaitComment, MineDoctorStatus.Finish)
        filterStatusPop = PubSelectPop(mContext, beans.mapIndexed { index, type ->
            PubSelectPop.PopBean(type.statusName, index == 0)
        }.toMutableList(), object : PubSelectPop.OnItemClickListener {
            override fun onItemClick(position: Int) {
                mViewModel.setOrderStatus(beans[position])
                filterStatusPop?.dismiss()
                PopwindowUtils.setDetaultAlpha(mContext)
            }

            override fun onDismiss() {
            }
        })
        // Covers closing without a choice, such as tapping outside, which never reaches
        // onItemClick.
        filterStatusPop?.setOnDismissListener {
            PopwindowUtils.setDetaultAlpha(mContext)
        }
    }

    private fun showOrHideFilterTypePop() {
        if (filterTypePop == null) newInstanceFilterTypePop()
        filterTypePop?.showAsDropDown(findViewById(R.id.view_back_filter))
        PopwindowUtils.setMaskAlpha(mContext)

    }

    private fun newInstanceFilterTypePop() {
        // PicDoc sits at index 0 and starts checked, which matches the default type used by goThis
        // and initData.
        val beans = mutableListOf(MineDoctorOrderType.PicDoc, MineDoctorOrderType.Tel)
        filterTypePop = PubSelectPop(mContext, beans.mapIndexed { index, type ->
            PubSelectPop.PopBean(type.typeName, index == 0)
        }.toMutableList(), object : PubSelectPop.OnItemClickListener {
            override fun onItemClick(position: Int) {
                mViewModel.setOrderType(beans[position])
                filterTypePop?.dismiss()
                PopwindowUtils.setDetaultAlpha(mContext)
            }

            override fun onDismiss() {
            }

        })
        filterTypePop?.setOnDismissListener {
            PopwindowUtils.setDetaultAlpha(mContext)
        }
    }


    private fun setChooseFilter(selected: Int) {
        val viewList = listOf(
                findViewById<FilterTextImgView>(R.id.filter_type),
                findViewById<FilterTextImgView>(R.id.filter_status)
        )
        // Exactly one of the two views ends up chosen; for selected = 1 the type view is cleared
        // and the status view is set.
        for (i in viewList.indices) viewList[i].setChoose(selected == i)
    }

    override fun initData() {
        // getSerializableExtra returns a nullable Serializable, so the fallback and the cast are
        // both needed before the enum reaches the view model.
        mViewModel.setOrderType((intent.getSerializableExtra(QUERY_TYPE) ?: MineDoctorOrderType.PicDoc) as MineDoctorOrderType)
    }

    override fun startObserver() {
        // Null emissions are dropped, so the list keeps its current contents.
        mViewModel.listResult.observe(this, {
            if (it != null) {
                onResult(it)
            }
        })
        mViewModel.statusResult.observe(this, {
            findViewById<FilterTextImgView>(R.id.filter_status).setName(it)
        })
        mViewModel.typeResult.observe(this, {
            findViewById<FilterTextImgView>(R.id.filter_type).setName(it)
        })
    }

    private fun onResult(data: List<UserDoctorOrderListItem>) {
        // A first-page result replaces the contents and later pages append. For example, two pages
        // of 10 leave 20 rows, and a refresh back to page one leaves 10 again.
        if (mViewModel.isFirstPage()) mData.clear()
        mData.addAll(data)
        mAdapter.notifyDataSetChanged()
    }


    private val mAdapterListener = object : MineInquiryOrderAdapter.OnClickListener {
        override fun clickDelete(item: UserDoctorOrderListItem) {
            // The dialog reports a nullable Boolean; only an explicit true deletes, and false or
            // null leave the order untouched.
            DialogHelper.showDefaultDialog(mContext, "您确认要删除该订单吗", object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) mViewModel.onDelete(item.id)
                }
            })
        }

        override fun clickRefund(item: UserDoctorOrderListItem) {
            item.doctor_id?.let { DoctorInfoActivity.goThis(mContext, it) }
        }

        override fun clickCancel(item: UserDoctorOrderListItem) {
            // Same confirmation rule as delete; the extra argument supplies the dialog's
            // dismiss-button label.
            DialogHelper.showDefaultDialog(mContext, "确认取消该订单?", object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) mViewModel.onCancel(item.id)
                }
            }, "放弃")
        }

        override fun clickComment(item: UserDoctorOrderListItem) {
            // If the order has no doctor_id, the `?: return` exits and no comment screen opens.
            DoctorCommentActivity.goThis(this@MineInquiryOrderActivity, item.id.toString(), item.doctor_id ?: return, if (isPicDocOrder()) DoctorCommentTagType.PicDoc else DoctorCommentTagType.Tel)
        }

        // Paying is not handled here; it opens the same detail screen as tapping the order.
        override fun clickPay(item: UserDoctorOrderListItem) {
            clickInfo(item)
        }

        override fun clickDoctorInfo(item: UserDoctorOrderListItem) {
            item.doctor_id?.let { DoctorInfoActivity.goThis(mContext, it) }
        }

        override fun clickInfo(item: UserDoctorOrderListItem) {
            // The order id goes as a string, and the row's own requestOrderType is passed along
            // rather than the filter value.
            MineInquiryOrderInfoActivity.goThis(this@MineInquiryOrderActivity, item.id.toString(), item.requestOrderType)
        }

        override fun clickGoChat(item: UserDoctorOrderListItem) {
            if (isPicDocOrder()) ChatActivity.goThisByPicDoc(mContext, item.id.toString(), false, false)
            else ChatActivity.goThisByTel(mContext, item.id.toString(), false, false)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the comment screen triggers a reload; any other request
        // code, or a cancelled result, leaves the list as it is.
        if (requestCode == AppConstant.ActivityRequestCodes.DoctorCommentActivity.code && resultCode == Activity.RESULT_OK) mViewModel.onRefresh()
    }


}
