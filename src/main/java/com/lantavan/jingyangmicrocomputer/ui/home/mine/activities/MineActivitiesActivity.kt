/*
 * Shows the user's activity list in a vertical RecyclerView. MineActivitiesVm.getList() loads the
 * data, and the listResult LiveData observer delivers it. The result is copied into mData, the
 * list the adapter was built on, and the adapter is then told to redraw. Tapping a row opens
 * MyActiviteActivity with that row's id.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter.MineActivitiesListAdapter
import kotlinx.android.synthetic.main.activity_mine_health_test.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineActivitiesActivity: MBaseActivity<MineActivitiesVm>() {
    override fun initViewModel(): MineActivitiesVm =
        viewModel<MineActivitiesVm>().value


    /**
     * The adapter is built on this same list object, so rows change by mutating it in place rather
     * than by replacing it.
     */
    val mData = ArrayList<MyRunRs>()
    val mAdapter = MineActivitiesListAdapter(mData)


    override fun initView() {
        setToolbarText("我的活动")
        initRecyleView()
    }

    private fun initRecyleView() {
        rv_main.layoutManager = LinearLayoutManager(mContext)
        rv_main.adapter = mAdapter
        rv_main.addItemDecoration(SpacesItemDecoration(mContext).setDefaultParamBackground())

        // The position i indexes mData directly, because the adapter was built on that list.
        mAdapter.setOnItemClickListener { _, _, i ->
            MyActiviteActivity.goThis(this,mData[i].id.toString())
        }

        // This view is given to the adapter as its empty view, for when mData has no rows.
        val view =LayoutInflater.from(this).inflate(R.layout.empty_order, null)
        view.findViewById<TextView>(R.id.tv_title).text = "这里什么都没有"
        mAdapter.setEmptyView(view)
    }

    override fun initData() {
        mViewModel.getList()
    }

    private fun updateView(list: List<MyRunRs>) {
        // Clearing before adding makes each result replace the old rows instead of appending to
        // them.
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }


    override fun startObserver() {
        mViewModel.listResult.observe(this) {
            // A null result is ignored, so the rows already shown stay on screen.
            if (it != null) {
                updateView(it)
            }
        }
    }

    override fun getLayoutResId() = R.layout.activity_mine_health_test

}
