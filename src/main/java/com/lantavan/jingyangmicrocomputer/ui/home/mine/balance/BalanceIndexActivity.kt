/*
 * Shows the user's balance and a list of balance-change records, with links to a rules dialog and
 * the withdrawal screen. initData asks UserBalanceVm for the balance list. The balanceResult
 * observer copies the returned logs into the list the adapter was built on, refreshes the adapter,
 * and writes the balance figure into tv_score.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.balance

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.BalanceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.LogRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

class BalanceIndexActivity : MBaseActivity<UserBalanceVm>() {


    /**
     * This list is owned here and handed to the adapter when it is built. The observer changes
     * this same instance, so the list must not be reassigned.
     */
    private val mBalanceData = mutableListOf<LogRs>()
    private val mBalanceAdapter = BalanceItemAdapter(mBalanceData)
    override fun initViewModel(): UserBalanceVm {
        val viewModel: UserBalanceVm by viewModel()
        return viewModel
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_balance_index
    }

    override fun initView() {
        setToolbarText("我的余额")
        initRecyleView()
        setListener()
    }

    override fun initData() {
        mViewModel.getBalanceList()
    }

    override fun startObserver() {
        mViewModel.balanceResult.observe(this) {
            // A null result is skipped, which leaves the previous list and balance on screen.
            it?.apply {
                // Clearing first makes each result replace the whole list instead of appending to
                // it; notifyDataSetChanged then redraws every row.
                mBalanceData.clear()
                mBalanceData.addAll(this.logs)
                mBalanceAdapter.notifyDataSetChanged()
                initBalanceView(this)
            }
        }
    }

    private fun initBalanceView(balanceRs: BalanceRs) {
        findViewById<TextView>(R.id.tv_score).text = balanceRs.balance
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_guize).setOnClickListener {
            DialogHelper.showBalanceGuize(mContext)
        }
        findViewById<ImageView>(R.id.iv_Withdrawals).setOnClickListener {
            startActivity(Intent(this@BalanceIndexActivity, WithDrawalsActivity::class.java))
        }
    }

    private fun initRecyleView() {

        findViewById<RecyclerView>(R.id.rv_balance).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_balance).addItemDecoration(
            SpacesItemDecoration(mContext).setDefaultParam()
        )
        findViewById<RecyclerView>(R.id.rv_balance).adapter = mBalanceAdapter
        mBalanceAdapter.addChildClickViewIds(R.id.tv_task)

    }
}
