/*
 * Shows the user's score total and a list that switches between score change records and a fixed
 * set of label entries. Two checkboxes set the view model's page type and trigger a refresh. The
 * view model then posts a ScoreLogsRs through userScoreResult. setScoreView copies that result's
 * list into mDatas, which the adapter shares, and redraws. The adapter chooses each row's layout
 * from the item's id.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.score

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreLogsRs
import kotlinx.android.synthetic.main.activity_user_score_info.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * description ：用户积分详情
 */
class UserScoreInfoActivity : MBaseActivity<UserScoreVm>() {
    /**
     * The adapter is built on this same list, so setScoreView changes it in place and must call
     * notifyDataSetChanged afterwards.
     */
    val mDatas: MutableList<ScoreLogsRs.ScoreItem> = ArrayList()
    val mAdapter = Adapter(mDatas)
    override fun initViewModel(): UserScoreVm = viewModel<UserScoreVm>().value
    override fun getLayoutResId() = R.layout.activity_user_score_info
    override fun initView() {
        setToolbarText("积分明细")
        initRecyleview()
        setCheckboxListener()
    }

    /**
     * Each checkbox click checks its own box and unchecks the other, so the pair acts as a two-way
     * toggle. mPageType is set before onRefresh because the view model's requestListData reads it
     * to choose a path.
     */
    private fun setCheckboxListener() {
        cb_detail.setOnClickListener {
            cb_label.isChecked = false
            cb_detail.isChecked = true
            mViewModel.mPageType = UserScoreVm.PAGE_TYPE_DETAIL
            mViewModel.onRefresh()
        }
        cb_label.setOnClickListener {
            cb_label.isChecked = true
            cb_detail.isChecked = false
            mViewModel.mPageType = UserScoreVm.PAGE_TYPE_LABEL
            mViewModel.onRefresh()
        }
    }

    private fun initRecyleview() {
        mViewModel.setSmartLayout(srl_main, true, false)
        rv_main.layoutManager = LinearLayoutManager(this)
        rv_main.adapter = mAdapter
        rv_main.addItemDecoration(SpacesItemDecoration(this).setDefaultParam())
    }

    /**
     * The first load runs with the view model's default page type, which is the detail list.
     */
    override fun initData() {
        mViewModel.apiUserScore()
    }

    override fun startObserver() {
        mViewModel.userScoreResult.observe(this) {
            setScoreView(it!!)
        }
    }

    /**
     * The score text comes from the same result object in both modes, since the label path reuses
     * the cached result and only replaces its list.
     */
    private fun setScoreView(it: ScoreLogsRs) {
        tv_value.text = it.score.toString()
        mDatas.clear()
        mDatas.addAll(it.list)
        mAdapter.notifyDataSetChanged()
    }

    class Adapter(data: MutableList<ScoreLogsRs.ScoreItem>) :
        BaseDelegateMultiAdapter<ScoreLogsRs.ScoreItem, BaseViewHolder>(data) {
        companion object {
            const val TYPE_VALUE = 0
            const val TYPE_LABEL = 1
        }

        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<ScoreLogsRs.ScoreItem>() {
                override fun getItemType(data: List<ScoreLogsRs.ScoreItem>, position: Int): Int {
                    // An item whose id is 0 uses the label layout, and any other id uses the value
                    // layout.
                    return if (data[position].id == 0) TYPE_LABEL else TYPE_VALUE
                }
            })
            // 设置对应布局
            getMultiTypeDelegate()
                ?.addItemType(TYPE_VALUE, R.layout.item_user_score)
                ?.addItemType(TYPE_LABEL, R.layout.item_user_score_label)
        }

        /**
         * Dispatches on the view type chosen above. Any other type would leave the row unbound.
         */
        override fun convert(holder: BaseViewHolder, item: ScoreLogsRs.ScoreItem) {
            if (holder.itemViewType == TYPE_VALUE) {
                setConvertValue(holder, item)
            } else if (holder.itemViewType == TYPE_LABEL) {
                setConvertLabel(holder, item)
            }
        }

        private fun setConvertLabel(holder: BaseViewHolder, item: ScoreLogsRs.ScoreItem) {
            holder.setText(R.id.tv_title, item.title).setText(R.id.tv_detail, item.detail)
        }

        /**
         * A positive change gets an explicit sign and dark text, for example 5 shows "+5". Zero
         * and negative values show as plain numbers in red, for example -3 shows "-3" and 0 shows
         * "0".
         */
        private fun setConvertValue(holder: BaseViewHolder, item: ScoreLogsRs.ScoreItem) {
            holder.setText(R.id.tv_detail, item.description).setText(R.id.tv_time, item.create_time)
                .setText(R.id.tv_change_value, if(item.change>0) "+${item.change}" else item.change.toString())
            val tv = holder.getView<TextView>(R.id.tv_change_value)
            if (item.change > 0) {
                tv.setTextColor(Color.parseColor("#333333"))
            } else tv.setTextColor(Color.parseColor("#F94E54"))
        }
    }


}
