/*
 * Shows the user's sugar log as a list. initView sets the title and header colour and wires the
 * RecyclerView to an adapter backed by mListDatas. It also hands the SmartRefreshLayout to the
 * view model. initData asks SugarVm for the list, and startObserver copies each non-empty coinlogs
 * result into mListDatas and redraws the adapter.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class SugarLogActivity :
    MBaseActivity<SugarVm>() {

    private val mListDatas = mutableListOf<SugarList.coinlogs_data>()
    /**
     * The adapter is given mListDatas, which startObserver later clears and refills in place
     * rather than replacing.
     */
    private val mListAdapter = SugarItemAdapter(mListDatas)

    override fun initViewModel(): SugarVm = viewModel<SugarVm>().value

    override fun initView() {

        setToolbarText("糖豆明细")

        initRecyleView()

        findViewById<ConstraintLayout>(R.id.cl_title).background=resources.getDrawable(R.color.colorPrimary)

    }

    private fun initRecyleView() {
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main), true)

        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(
            SpacesItemDecoration(
                mContext
            ).setDefaultParam()
        )
        findViewById<RecyclerView>(R.id.rv_main).adapter = mListAdapter

        // With a null root, the layout_* attributes on empty_order's root view are not applied
        // when it is inflated.
        var view = LayoutInflater.from(this@SugarLogActivity).inflate(R.layout.empty_order, null)
        view.findViewById<TextView>(R.id.tv_empty_order).text = "这里什么都没有"

        mListAdapter.setEmptyView(view) //设置空布局

    }

    override fun initData() {
        mViewModel.getSugarList_2()
    }

    override fun startObserver() {
        mViewModel.sugarList.observe(this) {
            // A null or empty coinlogs is ignored, so rows already shown stay on screen rather
            // than switching to the empty view.
            if (it?.coinlogs.isNullOrEmpty().not()) {
                mListDatas.clear()
                // The non-empty check above guarantees coinlogs is non-null here.
                mListDatas.addAll(it?.coinlogs!!)
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_sugar_log
    }
}
