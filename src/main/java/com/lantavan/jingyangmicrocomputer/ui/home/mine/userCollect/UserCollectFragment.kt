/*
 * Shows the user's favorites of one type in a list, and opens or removes them. newInstance stores
 * the type, and initView copies it into UserCollectVm and builds the list. initData asks for a
 * refresh, and each page posted to infomationCollectResult reaches setRecyleviewData through the
 * observer. A tap opens the video or article screen, and a long press confirms before the view
 * model cancels the favorite.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.MyFavoriteRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import kotlinx.android.synthetic.main.fragment_user_collect.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UserCollectFragment : MBaseFragment<UserCollectVm>() {
    companion object {
        private const val JUMP_KEY_TYPE = "jumpKeyType"
        /**
         * The type goes into the arguments, so it must be assigned here before the fragment
         * reaches initView, or the read there throws.
         */
        fun newInstance(collectType: AppConstant.CollectType): UserCollectFragment {
            return UserCollectFragment().apply {
                this.collectType = collectType
            }
        }
    }

    // Kept in the arguments, so a fragment the system makes again keeps its type.
    var collectType: AppConstant.CollectType
        get() = requireArguments().getSerializable(JUMP_KEY_TYPE) as AppConstant.CollectType
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable(JUMP_KEY_TYPE, value) } }

    /**
     * Backing list handed to the adapter below; setRecyleviewData edits it in place and then tells
     * the adapter to redraw.
     */
    private val mAdvistoryList: MutableList<MyFavoriteRs> = mutableListOf()
    private val mAdvistoryAdapter = UserCollectAdapter(mAdvistoryList)


    override fun initViewModel(): UserCollectVm {
        return getViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_collect
    }

    override fun initView() {
        // Must be set before any request runs, since the view model's lateinit collectType throws
        // when read unset.
        mViewModel.collectType = collectType
        mViewModel.setSmartLayout(srl_main, true)
        initRecyleview()
    }

    private fun initRecyleview() {
        rv_main.layoutManager = LinearLayoutManager(context)
        rv_main.addItemDecoration(SpacesItemDecoration(context).setDefaultParam())
        rv_main.adapter = mAdvistoryAdapter
        // Shown in place of rows while the list holds no items, such as after a first page that
        // came back empty.
        mAdvistoryAdapter.setEmptyView(
            LayoutInflater.from(context).inflate(R.layout.empty_order, rv_main, false).apply {
                this.findViewById<TextView>(R.id.tv_empty_text).text = "暂无收藏"
            })
        mAdvistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val mItem = adapter.getItem(position) as MyFavoriteRs
            // Video items need video_join, since both of its fields are read with !! and a null
            // throws; the bean's id is the favorite's object_id as a string.
            if (mItem.isVideoType()) {
                val titleUrlBean = VideoCacheBean(
                    mItem.title,
                    mItem.video_join!!.more,
                    0,
                    mItem.video_join!!.thumbnail,
                    mItem.object_id.toString(),
                    false
                )
                VideoInfoActivity.goThis(
                    requireContext(),
                    requireActivity(),
                    titleUrlBean,
                    adapter.getViewByPosition(position, R.id.iv_video)!!,"1"
                )
            } else {
                // Anything not a video opens the article detail by object_id and title; nothing
                // happens if the fragment has no context.
                context?.let {
                    InfomationDetaillActivity.goThisResult(
                        it,
                        mItem.object_id.toString(),
                        mItem.title
                    )

                }
            }

        }
        mAdvistoryAdapter.setOnItemLongClickListener { adapter, _, position ->
            val mItem = adapter.getItem(position) as MyFavoriteRs
            this.showLongClickView(mItem)
            // Returning true reports the long press as handled.
            true
        }


    }

    private fun showLongClickView(collectItem: MyFavoriteRs) {
        // Only the confirm button acts: it asks the view model to cancel by object_id, and the
        // view model reloads the list if that succeeds.
        AlertDialog.Builder(context,R.style.My_Alert)
            .setTitle("温馨提示")
            .setMessage("您确定要取消收藏该条资讯吗")
            .setPositiveButton("确定") { _, _ ->
                mViewModel.cancleInfomation(collectItem.object_id.toString())
            }
            .setNegativeButton("取消") { di, _ ->
                di.dismiss()
            }
            .show()
    }

    override fun initData() {
        mViewModel.onRefresh()

    }

    override fun startObserver() {
        mViewModel.infomationCollectResult.observe(this, {
            this.setRecyleviewData(it)
        })


    }

    private fun setRecyleviewData(list: List<MyFavoriteRs>) {
        // A first page replaces the list and later pages add to it: ten items on page one and five
        // on page two leave fifteen rows.
        if (mViewModel.isFirstPage()) {
            mAdvistoryList.clear()
        }
        mAdvistoryList.addAll(list)
        mAdvistoryAdapter.notifyDataSetChanged()
    }

}
