/*
 * Lists the user's health-test reports, opens a report's detail page when its row is tapped, and
 * deletes a report after the user confirms. initData requests the list, and each listResult
 * replaces the rows. A confirmed delete calls requestdelete. A true deleteResult triggers a new
 * getList, so rows are reloaded from the view model rather than removed locally.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.healthTest

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.HealthTestItemRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineHealthTestActivity : MBaseActivity<MineHealthTestVm>() {
    /**
     * The adapter is built over this same list object, so updates must change its contents in
     * place rather than assign a new list.
     */
    val mData = mutableListOf<HealthTestItemRs>()
    val mAdapter = MineHealthListAdapter(mData)
    override fun initViewModel(): MineHealthTestVm {
        return viewModel<MineHealthTestVm>().value
    }

    override fun initView() {
        setToolbarText("评测报告")
        initRecyleView()
    }

    private fun initRecyleView(){
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(
            SpacesItemDecoration(mContext).setDefaultParamBackground()
        )
        // Only taps on tv_delete reach the child-click listener. Other taps on a row go to the
        // item click listener and open the details.
        mAdapter.addChildClickViewIds(R.id.tv_delete)
        mAdapter.setOnItemChildClickListener{
                adapter, view, position ->
            ondelete(adapter.getItem(position) as HealthTestItemRs)
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            onDetails(adapter.getItem(position) as HealthTestItemRs)
        }
    }

    private fun onDetails(item:HealthTestItemRs){
        // The record's id is passed as a string to open the detail page for that report.
        H5JumpUtils.jumpHealthTestDetail(mContext, item.id.toString())
    }

    private fun ondelete(healthTestItem: HealthTestItemRs){
        DialogHelper.showDefaultDialog(mContext,
            "确认要删除该条测评报告吗?",object: DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    // Only an explicit true confirms; false or null from the dialog leaves the
                    // report alone.
                    if (t==true) {
                        mViewModel.requestdelete(healthTestItem.id)
                    }
                }
            },"放弃")
    }

    override fun initData() {
        mViewModel.getList()
    }

    private fun updateView(list: List<HealthTestItemRs>){
        // Clearing and refilling keeps the adapter's list reference valid. notifyDataSetChanged
        // then redraws every row.
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }
    override fun startObserver() {
        mViewModel.listResult.observe(this){
            // A null list is ignored and the current rows stay on screen.
            if (it!=null){
                updateView(it)
            }
        }
        mViewModel.deleteResult.observe(this){
            // A false or null result leaves the displayed list unchanged.
            if (it==true){
                mViewModel.getList()
            }

        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_health_test
    }


}
