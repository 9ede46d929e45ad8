/*
 * Shows notice messages in a refreshable RecyclerView and loads them through SysMessageVm. Each
 * list the view model publishes goes into mData. mData is the same list object the adapter holds,
 * so updateData changes it in place and then notifies the adapter instead of handing over a new
 * list. Tapping a row tells the view model that notice is read and opens NoticeMsgShowActivity
 * with the notice id.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.Notice
import kotlinx.android.synthetic.main.activity_sys_message.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NoticeMessageActivity:MBaseActivity<SysMessageVm>() {

    val mData= mutableListOf<Notice>()
    /**
     * Built over mData itself, so rows only change after mData is edited and the adapter is
     * notified.
     */
    val mAdapter = NoticeMessageAdapter(mData)

    override fun getLayoutResId(): Int {
        return R.layout.activity_sys_message
    }

    override fun initViewModel(): SysMessageVm = viewModel<SysMessageVm>().value

    override fun initView() {
        setToolbarText("公告消息")

        setRecyleView()
    }

    private fun setRecyleView(){
        mViewModel.setSmartLayout(findViewById(R.id.srl_main),true,true)
        rv_main.layoutManager = LinearLayoutManager(mContext)
        rv_main.adapter = mAdapter
        rv_main.addItemDecoration(SpacesItemDecoration(mContext).setDefaultParamBackground())
        setEmptyView(mAdapter,rv_main,"暂无消息")
        mAdapter.setOnItemClickListener{ adapter,view,position ->
            val item = adapter.getItem(position) as Notice
            setMessageIsRead(item)
            NoticeMsgShowActivity.goThis(this,item.id.toString())
        }
    }

    private fun setMessageIsRead(item: Notice) {
        mViewModel.setMessageIsRead(item.id.toString())
        // Redraws every row; mData itself is not changed here.
        mAdapter.notifyDataSetChanged()
    }

    override fun initData() {
        mViewModel.getNoticeMsgList()
    }

    override fun startObserver() {
        mViewModel.noticeMsgResult.observe(this, Observer {
            updateData(it.notice as MutableList<Notice>)
        })
    }

    private fun updateData(list:MutableList<Notice>){
        // When isFirstPage() is true, the old rows are cleared and the new list replaces them.
        // Otherwise the list is appended, so 10 rows shown plus a 10-item list gives 20.
        if (mViewModel.isFirstPage()) mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }
}
