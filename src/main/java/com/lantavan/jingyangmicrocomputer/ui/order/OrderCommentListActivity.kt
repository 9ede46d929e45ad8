/*
 * Shows a pull-to-refresh list of comment entries and lets the user open the comment screen for
 * one order. Each load goes through OrderCommentListVm, which posts the page's rows to
 * orderCommentResult; the observer here copies them into mData, the same list the adapter holds,
 * and redraws. A first page replaces the list and later pages are appended. Tapping a row's
 * comment button opens OrderCommentActivity with that row's order id, and any activity result of
 * RESULT_OK reloads from the first page.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrderCommentListActivity : MBaseActivity<OrderCommentListVm>() {

    /**
     * The adapter is built on this exact list, so the observer changes it in place and then calls
     * notifyDataSetChanged rather than handing the adapter a new list.
     */
    private val mData = mutableListOf<CommentListRs.Data>()
    val mAdapter = OrderCommentAdapter(mData)


    override fun initViewModel(): OrderCommentListVm = getViewModel()

    override fun initView() {
        setToolbarText("评价中心")
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main))
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        val spacesItemDecoration = SpacesItemDecoration(mContext)
        spacesItemDecoration.setParam(R.color.divider_color, spacesItemDecoration.dip2px(0.5f), 0f, 0f)
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(spacesItemDecoration)
        mAdapter.addChildClickViewIds(R.id.tv_comment)
        // The position indexes mData directly, which is valid only because the adapter shares that
        // list.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            OrderCommentActivity.goThis(this, mData[position].order_id.toString())
        }
        setEmptyView(mAdapter, findViewById<RecyclerView>(R.id.rv_main), text = "这里什么都没有", imgIcon = R.mipmap.empty_default)
    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.orderCommentResult.observe(this) {
            if (it != null) {
                // On a first page (initial load, pull-down, or the reload after a RESULT_OK) the
                // old rows are cleared so they are not shown twice; other pages are appended after
                // the existing rows.
                if (mViewModel.isFirstPage()) {
                    mData.clear()
                }
                mData.addAll(it)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Any result of RESULT_OK reloads the list from the first page, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.onRefresh()
        }
    }

    class OrderCommentAdapter(data: MutableList<CommentListRs.Data>) : BaseQuickAdapter<CommentListRs.Data, BaseViewHolder>(R.layout.item_comment_center, data) {
        override fun convert(holder: BaseViewHolder, item: CommentListRs.Data) {
            // Each row shows only the first entry of sub: its goods name, give_integral followed
            // by the fixed points label, and its goods image.
            holder.setText(R.id.tv_name, item.sub[0].goods_name)
                .setText(R.id.tv_value_2, item.sub[0].give_integral.toString())
                .setText(R.id.tv_value_3, "积分")
            ImageLoader.loadImg(holder.getView(R.id.iv_item), item.sub[0].goods_img)
        }

    }

    override fun getLayoutResId(): Int = R.layout.activity_order_comment_list
}
