/*
 * Shows the user's invite records as a paged list with two header rows. The view model loads each
 * page into promoteHistoryRs. The observer appends each page to datas, clearing datas first when
 * the page is the first one, and refreshes the adapter. It then rebuilds the headers, so the
 * totals cover every loaded row. The adapter binds one record per row and masks the phone number.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.PromoteBalanceHIstoryRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import kotlinx.android.synthetic.main.activity_promote_history.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *邀请记录界面
 */
class PromoteHistoryActivity :MBaseActivity<PromoteHistoryVm>() {
    /**
     * The adapter is built on this same list instance, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    val datas = mutableListOf<PromoteBalanceHIstoryRs>()
    val adapter = Adapter(datas)
    override fun initViewModel(): PromoteHistoryVm {
        return viewModel<PromoteHistoryVm>().value
    }

    override fun initView() {
        setToolbarText("我的邀请记录")
        initRecyleview()
    }

    private fun initRecyleview() {
        // Passes the pull-refresh layout to the view model before initData triggers the first
        // load.
        mViewModel.setSmartLayout(findViewById(R.id.srl_main))
        rv_main.layoutManager = LinearLayoutManager(this)
        rv_main.adapter = adapter
        rv_main.addItemDecoration(SpacesItemDecoration(this))
    }

    override fun initData() {
        // Starts loading the first page; the rows arrive through the observer registered in
        // startObserver.
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.promoteHistoryRs.observe(this) {
            // A null value is skipped, and the list and headers stay as they were.
            if (it != null) {
                setRecyleview(it)
            }
        }
    }

    private fun setRecyleview(it: List<PromoteBalanceHIstoryRs>) {
        // The data goes in first so that the header totals are computed over the updated list.
        setListData(it)
        setHeader(it)
    }

    private fun setListData(it: List<PromoteBalanceHIstoryRs>) {
        // A first-page result replaces the list; later pages are appended, so the list grows with
        // each pull.
        if (mViewModel.isFirstPage()) {
            datas.clear()
        }
        datas.addAll(it)
        adapter.notifyDataSetChanged()
    }

    private fun setHeader(it: List<PromoteBalanceHIstoryRs>) {
        adapter.apply {
            // Old headers are cleared first; without this, every load would stack another pair.
            // Indices 0 and 1 keep the totals above the column titles.
            removeAllHeaderView()
            addHeaderView(getCountHeader(), 0)
            addHeaderView(getTableHeader(),1)
        }
    }

    private fun getCountHeader():View{
        val view = LayoutInflater.from(this)
            .inflate(R.layout.header_promote_history, rv_main, false)
        // Both figures cover every loaded row, not just the latest page. For example, two rows
        // with bonuses 5 and 10 show 2 and 15, and an empty list shows 0 and "--".
        view.findViewById<TextView>(R.id.tv_person).text = datas.size.toString()
        if (datas.isNotEmpty()){
            var count = 0
            datas.forEach {
                count += it.bonus
            }
            view.findViewById<TextView>(R.id.tv_money).text = count.toString()
        }else{
            view.findViewById<TextView>(R.id.tv_money).text = "--"
        }
        return view
    }
    private fun getTableHeader():View{
        val view = LayoutInflater.from(this)
            .inflate(R.layout.header_promote_history_table, rv_main, false)
        return view
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_promote_history
    }

    class Adapter(adapterDatas: MutableList<PromoteBalanceHIstoryRs>):
        BaseQuickAdapter<PromoteBalanceHIstoryRs, BaseViewHolder>(R.layout.item_promote_history, adapterDatas){
        override fun convert(holder: BaseViewHolder, item: PromoteBalanceHIstoryRs) {
            holder.setText(R.id.tv_mobile,getMobile(item.mobile))
                .setText(R.id.tv_time,DateUtil.dateUnitStampToString(item.create_time.toString(),"yyyy-MM-dd"))
                .setText(R.id.tv_yj,item.bonus.toString())
        }
        /**
         * Masks the middle four digits of an 11-digit run, so "13812345678" becomes "138 ****
         * 5678". A string with no such run is returned unchanged, and an empty one gets a fully
         * masked placeholder.
         */
        private fun getMobile(mobile:String):String{
            if (mobile.isEmpty()){
                return "*** **** ****"
            }
            return  mobile.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1 **** $2")
        }
    }
}
