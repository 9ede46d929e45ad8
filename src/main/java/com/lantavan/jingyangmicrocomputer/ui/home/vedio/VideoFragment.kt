/*
 * Shows a tabbed, paged list of videos. Category tabs and list pages both come from LiveData on
 * the view model. Selecting a tab stores its id as the view model's current category, refreshes,
 * and logs an analytics event. A category picker activity sends back an id, and onActivityResult
 * selects the matching tab. Like and collect checkboxes change the row's counters locally and call
 * the view model. Scroll events feed a ScrollCalculatorHelper, and the fragment lifecycle drives
 * GSYVideoManager pause, resume and release.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.vedio

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.constant.HuoShanConstant
import com.lantavan.jingyangmicrocomputer.entity.CategoryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCateItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicCategoryActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchVideoActivity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.HuoshanUtils
import com.lantavan.jingyangmicrocomputer.util.video.ScrollCalculatorHelper
import com.lantavan.jingyangmicrocomputer.util.video.SwitchUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import kotlinx.android.synthetic.main.fragment_information.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VideoFragment : MBaseFragment<VideoFragmentVm>() {
    /**
     * This list is passed to the adapter. setAdvistoryList changes it in place and then notifies
     * the adapter instead of handing over a new list.
     */
    private val mAdvistoryList = arrayListOf<VideoListRs>()
    private val mAdapter = VideoAdapter(mAdvistoryList)

    override fun getLayoutResId(): Int = R.layout.fragment_information

    override fun initViewModel(): VideoFragmentVm {
        return getViewModel()
    }

    override fun initView() {
        tv_search.text = "搜你要找的视频关键词"
        initRecyleView()
        initListener()
    }

    private fun initListener() {
        tv_search.setOnClickListener { SearchVideoActivity.goThis(requireContext()) }
        iv_more_infomation.setOnClickListener { PublicCategoryActivity.goThis(this,processAllCategoryBean(),"全部类目") }
    }

    private fun initRecyleView() {
        rv_infomation.layoutManager = LinearLayoutManager(context)
        rv_infomation.adapter = mAdapter
        val divider = SpacesItemDecoration(context)
        divider.setParam(R.color.divider_color, divider.dip2px(0.5f), 0f, 0f)
        rv_infomation.addItemDecoration(divider)
        // BaseQuickAdapter shows this view when the data list is empty, for example when a
        // category returns no videos.
        mAdapter.setEmptyView(LayoutInflater.from(context).inflate(
            R.layout.empty_order,
            rv_infomation,
            false
        ).apply { findViewById<TextView>(R.id.tv_empty_text).text = "该分类下什么都没有" })
        mViewModel.setSmartLayout(srl_main, true)
        setVideoOptions()
        setAdapterListener()
        setAdapterClickChildren()
    }

    private fun setAdapterClickChildren() {
        // Only these three ids are registered, so the child click listener fires just for them and
        // the when below needs no else branch.
        mAdapter.addChildClickViewIds(R.id.cb_collect, R.id.cb_top, R.id.tv_more)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                //收藏
                R.id.cb_collect -> {
                    onClickCollect(adapter, view, position)
                }
                //点赞
                R.id.cb_top -> {
                    onClickTop(adapter, view, position)
                }
                //分享
                R.id.tv_more -> {
                    onClickMore(adapter, view, position)
                }
            }
        }
    }

    private fun onClickMore(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        (adapter.getItem(position) as VideoListRs).apply {
            // The share dialog gets the item's id as a string along with its title.
            H5JumpUtils.showVideoShareDiaglog(requireContext(),id.toString(),video_title)
        }
    }

    private fun onClickTop(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        (adapter.getItem(position) as VideoListRs).apply {
            // CompoundButton toggles before it notifies click listeners, so isChecked is already
            // the new state: true means the user has just liked the item.
            val isCheck = (view as CheckBox).isChecked
            val id = id.toString()
            if (isCheck) {
                // The counter and flag change locally before the view model call, so the row shows
                // the new count at once.
                post_like++
                is_like = 1
                mViewModel.doLike(id)
            } else {
                // This guard keeps the count from going below zero: a count of 0 stays 0 when
                // un-liking.
                if (post_like > 0) {
                    post_like--
                }
                is_like = 0
                mViewModel.cancelLike(id)
            }
            // Every row is rebound so the changed counter and flag fields show up.
            updateAdapter()
        }
    }

    private fun onClickCollect(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        (adapter.getItem(position) as VideoListRs).apply {
            // This follows the same pattern as onClickTop, applied to the favorites counter and
            // flag.
            val isCheck = (view as CheckBox).isChecked
            val id = id.toString()
            if (isCheck) {
                post_favorites++
                is_favorites = 1
                mViewModel.doCollect(id)
            } else {
                if (post_favorites > 0) {
                    // This keeps the favorites count from dropping below zero.
                    post_favorites--
                }
                is_favorites = 0
                mViewModel?.cancelCollect(id)
            }
            updateAdapter()
        }
    }

    private fun updateAdapter() {
        mAdapter.notifyDataSetChanged()
    }

    private fun setAdapterListener() {
        mAdapter.setCheckListener(object : VideoAdapter.CheckListener {
            // If the inline player is playing, its state is saved and the manager's listener is
            // pointed back at this view before the detail screen opens. isPlay tells
            // VideoInfoActivity whether playback was running, and the current category id goes
            // with it.
            override fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView) {
                var isPlay = false
                if (play.isInPlayingState){
                    isPlay = true
                    SwitchUtil.savePlayState(play)
                    play.gsyVideoManager.setListener(play)
                }
                VideoInfoActivity.goThis(
                    requireContext(), activity as Activity,
                    VideoCacheBean(
                        bean.video_title,
                        bean.more,
                        0,
                        bean.thumbnail,
                        bean.id.toString(),
                        isPlay
                    ), play, mViewModel.videoCateId
                )
            }

        })
    }

    private fun setVideoOptions() {
        // This sets a vertical band 180dp above and below the screen's center. Example: a 1920px
        // screen at density 3 gives 960 ± 540, so min 420px and max 1500px.
        val maxCalculateVideoHeight =
            CommonUtil.getScreenHeight(requireContext()) / 2 + CommonUtil.dip2px(
                requireContext(),
                180f
            )
        val minCalculateVideoHeight =
            CommonUtil.getScreenHeight(requireContext()) / 2 - CommonUtil.dip2px(
                requireContext(),
                180f
            )
        // Videos within 180dp of the screen's vertical center are considered for auto play
        val helper = ScrollCalculatorHelper(
            R.id.video_item,
            minCalculateVideoHeight,
            maxCalculateVideoHeight
        )

        rv_infomation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // These fields keep the last computed visible range between scroll callbacks.
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                helper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // initRecyleView sets a LinearLayoutManager before this listener is added, so the
                // cast and !! hold here.
                firstVisibleItem =
                    (rv_infomation.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                lastVisibleItem =
                    (rv_infomation.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                // The fourth argument is the distance between the first and last visible
                // positions. Example: positions 2 to 5 pass 3.
                helper.onScroll(
                    recyclerView,
                    firstVisibleItem,
                    lastVisibleItem,
                    lastVisibleItem - firstVisibleItem
                )
            }
        })
    }

    private fun setAdvistoryType(list: MutableList<VideoCateItemRs>) {
        setAdvistoryTypeView(list)
    }

    /**
     * Each category becomes a tab whose tag is its id as a String, and onTabSelected reads the tag
     * back as a String. The listener is attached only after the tabs are added, so TabLayout's
     * automatic selection of the first added tab does not trigger a refresh.
     */
    private fun setAdvistoryTypeView(list: MutableList<VideoCateItemRs>) {
        list.forEach {
            val it1=tl_infomation.newTab()
            it1.text=it.name
            it1.tag=it.id.toString()
            tl_infomation.addTab(it1)
        }
        tl_infomation.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Setting the category id before onRefresh makes the reload fetch the newly
                    // selected category.
                    mViewModel.videoCateId = it.tag as String
                    mViewModel.onRefresh()
                    // The shared event constant is given the tab's title before it is sent to the
                    // analytics helper.
                    HuoShanConstant.Activity_video_click.apply { setParam(it.text.toString()) }.let {
                        HuoshanUtils.onEvent(it)
                    }
                }

            }

        })
    }

    override fun initData() {}
    override fun startObserver() {
        // Both observers are tied to the fragment's lifecycle. Category data builds the tabs, and
        // list data fills the adapter.
        mViewModel.videoCateResult.observe(this) { setAdvistoryType(it) }
        mViewModel.videoListResult.observe(this) { setAdvistoryList(it) }
    }

    private fun setAdvistoryList(list: MutableList<VideoListRs>) {
        // The first page replaces the list and later pages append. Example: page one with 10 items
        // leaves 10, and page two with 10 more leaves 20.
        if (mViewModel.isFirstPage()) {
            mAdvistoryList.clear()
        }
        mAdvistoryList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // This pauses shared playback while the fragment is not in the foreground.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases every player held by the manager when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the category picker is handled. Its "resultKeyId" extra
        // carries a category id, and !! throws if that extra is absent.
        if (requestCode==AppConstant.ActivityRequestCodes.PublicCategoryActivity.code&&resultCode==Activity.RESULT_OK){
            val result=data?.getStringExtra("resultKeyId")!!
            // findIndexById falls back to 0, so an unknown id selects the first tab. Selecting a
            // tab triggers onTabSelected, which refreshes the list, unless that tab is already
            // selected.
            tl_infomation.getTabAt(findIndexById(result))?.select()
        }
    }

    /**
     * 处理分类
     */
    private fun processAllCategoryBean(): List<CategoryBean> {
        // This builds picker entries and marks the current category as selected. If categories
        // have not loaded yet, the picker receives an empty list.
        val list= mutableListOf<CategoryBean>()
        mViewModel.videoCateResult.value?.let {
            val listCategory=it.map {
                CategoryBean(it.id.toString()==mViewModel.videoCateId,it.name,it.id.toString())
            }
            list.addAll(listCategory)
        }
        return list
    }

    /**
     * This is a linear search that returns the first index whose id string equals typeId. It
     * returns 0 when nothing matches or no categories have loaded, which is the same result as a
     * match at index 0.
     */
    private fun findIndexById(typeId: String): Int {
        mViewModel.videoCateResult.value?.let {
            var index=0
            for (i in 0 until it.size){
                if (mViewModel.videoCateResult.value!![i].id.toString() ==typeId){
                    index=i
                    break
                }
            }
            return index
        }
        return 0
    }
    companion object{
        /**
         * This factory takes no arguments and returns a new fragment. The category and list data
         * load later through the view model observers.
         */
        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

}
