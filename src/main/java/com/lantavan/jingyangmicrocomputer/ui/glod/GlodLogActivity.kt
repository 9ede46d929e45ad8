/*
 * Shows the coin log as a pull-to-refresh list. initView sets up the list and its empty view, and
 * initData asks the view model for a first refresh. startObserver copies each non-empty glodList
 * result into mListDatas, the list the adapter was built with, and then notifies the adapter.
 */
package com.lantavan.jingyangmicrocomputer.ui.glod

import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.GlodLogList

import kotlinx.android.synthetic.main.activity_mine_sugar_log.*
import kotlinx.android.synthetic.main.empty_order.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class GlodLogActivity : MBaseActivity<GlodVm>() {

    private val mListDatas = mutableListOf<GlodLogList.coinlogs_data>()
    /**
     * Built over mListDatas itself, so the rows the adapter shows are whatever that list holds.
     */
    private val mListAdapter = GlodItemAdapter(mListDatas)

    override fun initViewModel(): GlodVm = viewModel<GlodVm>().value

    override fun getLayoutResId(): Int = R.layout.activity_mine_sugar_log

    override fun initView() {
        setToolbarText("创意金明细")
        initRecyleView()
        cl_title.background = resources.getDrawable(R.color.colorPrimary)
    }

    private fun initRecyleView() {
        mViewModel.setSmartLayout(srl_main, true)
        rv_main.layoutManager = LinearLayoutManager(mContext)
        rv_main.addItemDecoration(SpacesItemDecoration(mContext).setDefaultParam())
        rv_main.adapter = mListAdapter
        // The adapter shows this view while it has no rows.
        mListAdapter.setEmptyView(LayoutInflater.from(this@GlodLogActivity).inflate(R.layout.empty_order, null).apply {
            tv_info.text = "这里什么都没有"
        })
    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.glodList.observe(this, { it ->
            if (!it?.coinlogs.isNullOrEmpty()) {
                mListDatas.clear()
                mListDatas.addAll(it?.coinlogs!!)
                mListAdapter.notifyDataSetChanged()
            }
        })
    }

}
