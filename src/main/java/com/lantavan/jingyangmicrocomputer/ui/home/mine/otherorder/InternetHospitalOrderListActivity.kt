/*
 * Shows the paged list of internet-hospital orders and opens an order's web page when a row is
 * tapped. initView wires the RecyclerView and the refresh layout to the view model, and initData
 * starts the first load. startObserver puts each loaded page into mData, which mAdapter also
 * renders. A tap asks the view model for a URL, and the interHospitalUrlRs result then opens
 * InterNetHospitalWebActivity.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.otherorder

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRsX
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

import org.koin.androidx.viewmodel.ext.android.viewModel

class InternetHospitalOrderListActivity: MBaseActivity<InternetHospitalOrderListVm>() {

    /**
     * This is the one list shared with mAdapter. Loaded pages go into it, and the click handler
     * reads rows from it by position, so it must stay in step with what the adapter shows.
     */
    val mData = mutableListOf<InternetHospitalListRsX>()
    val mAdapter = InternetHospitalOrderAdapter(mData)

    override fun initView() {
        setToolbarText("互联网医院订单")
        setRecycleView()

        MobclickAgent.onEvent(this,"Activity_Internet_hospital_order_list")

    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.hospitalListRsX.observe(this){
            if(it!=null){
                // The first page replaces the list and later pages append to it. For example, a
                // first page of 10 followed by a second page of 10 shows 20 rows.
                if (mViewModel.isFirstPage()) {
                    mData.clear()
                }
                mData.addAll(it)
                // This assigns the same list object back to the adapter, and notifyDataSetChanged
                // then redraws every row.
                mAdapter.data = mData
                mAdapter.notifyDataSetChanged()

            }
        }
        // A value already held when this screen subscribes was opened before, so only newer results open the page.
        val openedUrlRs = mViewModel.interHospitalUrlRs.value
        mViewModel.interHospitalUrlRs.observe(this){
            if(it!=null && it !== openedUrlRs){
                // When the notify URL is null, an empty string is passed instead.
                if(it.wx_pay_notify_url!=null){
                    InterNetHospitalWebActivity.goThis(this,it.outer_link,it.wx_pay_notify_url)
                }else{
                    InterNetHospitalWebActivity.goThis(this,it.outer_link,"")
                }
            }
        }

    }

    private fun setRecycleView() {
        // Hands the refresh layout to the view model, which pages through the list.
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main), true)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        var mDecoration=SpacesItemDecoration(this)
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(
            SpacesItemDecoration(mContext)
                .setParam(
                    R.color.default_background,
                    mContext.resources.getDimensionPixelOffset(R.dimen.dp_5)
                )
        )
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        // The empty view shows a message whenever the adapter has no rows.
        setEmptyView(mAdapter, findViewById(R.id.rv_main), "暂无互联网医院订单支付记录")

        // position indexes mData directly, and hospitalId is sent as a string together with that
        // row's order_center_url.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val x=mData[position]
            mViewModel.getInterHospitalUrl(x.hospitalId.toString(),x.order_center_url)
        }

    }
    companion object {
        fun goThis(context: Context) {
            val intent = Intent(context, InternetHospitalOrderListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Koin's viewModel delegate is resolved at once through value.
     */
    override fun initViewModel(): InternetHospitalOrderListVm = viewModel<InternetHospitalOrderListVm>().value
    /**
     * This reuses activity_new_mine_vip_order, so that layout must contain srl_main and rv_main.
     */
    override fun getLayoutResId(): Int = R.layout.activity_new_mine_vip_order
}
