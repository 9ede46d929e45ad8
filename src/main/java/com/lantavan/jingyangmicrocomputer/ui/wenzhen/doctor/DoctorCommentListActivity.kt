/*
 * Shows a paged list of comments. The activity keeps one mutable list that the adapter also uses,
 * and appends each doctorCommentResult emission to it. When the view model reports the first page,
 * the list is cleared first, so a refresh replaces the rows and loading more extends them.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorCommentsItemRs

import kotlinx.android.synthetic.main.activity_doctor_comment_list.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class DoctorCommentListActivity : MBaseActivity<DoctorCommentListVm>() {

        companion object{

            const val QUERY_ORDER_ID="queryOrderId"

            fun goThis(context:Context,orderId:String){
                val intent=Intent(context,DoctorCommentListActivity::class.java)
                intent.putExtra(QUERY_ORDER_ID,orderId)
                context.startActivity(intent)
            }

        }

    /**
     * The adapter displays this exact list instance, so assigning a new list here would leave the
     * adapter showing stale data.
     */
    val mData:MutableList<DoctorCommentsItemRs> =ArrayList()
    val mAdapter=DoctorCommentAdaper(mData)
    override fun getLayoutResId(): Int =R.layout.activity_doctor_comment_list

    override fun initViewModel(): DoctorCommentListVm {
        return getViewModel<DoctorCommentListVm>()
    }

    override fun initView() {

        setToolbarText("全部评价")
        initBundle()
                initCommentRecyleView()
        setListener()
    }

    private fun setListener() {
        bt_submit.setOnClickListener {
            finish()
        }
    }

    private fun initBundle() {

        // The value stored under QUERY_ORDER_ID is placed into mDoctorId, and a missing extra
        // becomes an empty string.
        mViewModel.mDoctorId=intent.getStringExtra(QUERY_ORDER_ID)?:""
    }
    private fun initCommentRecyleView(){

        mViewModel.setSmartLayout(srl_main,true,false)

        rv_main.layoutManager=(LinearLayoutManager(mContext))
        rv_main.adapter=(mAdapter)
        rv_main.addItemDecoration(SpacesItemDecoration(mContext).setDefaultParam())

        // Shown in place of the rows when the adapter has no items.
        setEmptyView(mAdapter,rv_main,"暂无评论",R.mipmap.empty_default)

    }

    override fun initData() {
        mViewModel.initReqeust()
    }

    override fun startObserver() {

        mViewModel.doctorCommentResult.observe(this, Observer { obj->
            updateData(obj ?: emptyList())
        })
    }

    private fun updateData(list: List<DoctorCommentsItemRs>) {

        // Example: a first page of 10 and then a second page of 10 give 20 rows, and a refresh
        // that returns 10 gives 10.
        if(mViewModel.isFirstPage()) mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }
}
