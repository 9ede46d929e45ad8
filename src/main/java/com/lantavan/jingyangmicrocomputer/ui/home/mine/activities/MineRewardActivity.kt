/*
 * Lists reward items for one run. goThis puts the run id in an Intent extra, and initView reads it
 * back into runId. initData then passes runId to MineActivitiesVm.getAssistList, and the rewardRs
 * observer copies each result into mData, the list the adapter was built on. The screen reuses the
 * view model type and layout of MineActivitiesActivity.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardItemRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter.MineRewardListAdapter
import kotlinx.android.synthetic.main.activity_mine_health_test.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineRewardActivity: MBaseActivity<MineActivitiesVm>() {
    override fun initViewModel(): MineActivitiesVm =
        viewModel<MineActivitiesVm>().value

    val mData = ArrayList<RewardItemRs>()
    val mAdapter = MineRewardListAdapter(mData)

    /**
     * Filled from the launching Intent in initView; initData sends it to the view model, so the
     * Intent must be read before initData runs.
     */
    var runId = ""

    override fun initView() {
        runId = intent.getStringExtra(LINEID).toString()
        setToolbarText("我的加速")
        initRecyleView()
    }

    private fun initRecyleView() {
        rv_main.layoutManager = LinearLayoutManager(mContext)
        rv_main.adapter = mAdapter
        rv_main.addItemDecoration(SpacesItemDecoration(mContext).setDefaultParamBackground())
        // The adapter shows this view instead of rows when the reward list is empty.
        val view =LayoutInflater.from(this).inflate(R.layout.empty_order, null)
        view.findViewById<TextView>(R.id.tv_title).text = "这里什么都没有"
        mAdapter.setEmptyView(view)
    }

    override fun initData() {
        mViewModel.getAssistList(runId)
    }

    private fun updateView(list: List<RewardItemRs>) {
        // Clearing first means a repeated result replaces the list rather than adding duplicates.
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }


    companion object{
        const val LINEID = ""

        /**
         * Starts this screen with the run id that initView reads back under the same LINEID key.
         */
        fun goThis(context: Context,id:String) {
            Intent(context, MineRewardActivity::class.java).run {
                putExtra(LINEID,id)
                context.startActivity(this)
            }
        }
    }

    override fun startObserver() {
        mViewModel.rewardRs.observe(this) {
            // A null result is skipped, leaving the current rows unchanged.
            if (it != null) {
                updateView(it)
            }
        }
    }
    override fun getLayoutResId() = R.layout.activity_mine_health_test
}
