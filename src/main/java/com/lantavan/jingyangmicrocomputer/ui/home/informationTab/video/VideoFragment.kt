/*
 * Shows a tabbed, paged list of videos: the view model's category result builds the tabs, and its
 * list result fills the list behind the adapter, which is cleared when the view model reports the
 * first page. Selecting a tab stores its category id in the view model, refreshes, logs an
 * analytics event and pauses playback. A scroll listener passes the visible positions to
 * ScrollCalculatorHelper, and the lifecycle callbacks pause, resume and release GSYVideoManager
 * playback. Like and collect clicks change the item's counts locally before calling the view
 * model. A category picked in PublicCategoryActivity comes back through onActivityResult and
 * selects the matching tab.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.CategoryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCateItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicCategoryActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchVideoActivity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.video.ScrollCalculatorHelper
import com.lantavan.jingyangmicrocomputer.util.video.SwitchUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_information.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoFragment: MBaseFragment<VideoFragmentVm>() {
    companion object {
        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    /**
     * Both observers use this fragment as lifecycle owner: category results become tabs, and list
     * results become rows.
     */
    override fun startObserver() {
        mViewModel.videoCateResult.observe(this){
            setAdvistoryType(it)
        }
        mViewModel.videoListResult.observe(this){
            setAdvistoryList(it)
        }
    }

    /**
     * The adapter's backing list; setAdvistoryList changes it in place, and the adapter shows
     * those changes after notifyDataSetChanged.
     */
    private val mAdvistoryList = arrayListOf<VideoListRs>()


    /**
     * Must stay declared after mAdvistoryList, because Kotlin runs property initializers in order
     * and the list would otherwise still be null here.
     */
    private val mAdapter = VideoAdapter(mAdvistoryList)

    override fun initViewModel(): VideoFragmentVm {
        // Koin's viewModel delegate resolves the instance lazily when it is first read.
        val viewModel: VideoFragmentVm by viewModel()
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_information
    }

    override fun initData() {
    }

    /**
     * The RecyclerView and its adapter are set up before the click listeners are attached.
     */
    override fun initView() {
        tv_search.text = "搜你要找的视频关键词"
        initRecyleView()
        initListener()
    }

    private fun initListener() {
        tv_search.setOnClickListener {
            SearchVideoActivity.goThis(requireContext())
        }

        iv_more_infomation.setOnClickListener {
            PublicCategoryActivity.goThis(this,processAllCategoryBean(),"全部类目")
        }

    }


    private fun initRecyleView() {
        rv_infomation.layoutManager = LinearLayoutManager(context)
        rv_infomation.adapter = mAdapter
        val itemDecoration = SpacesItemDecoration(context)
        // Draws the divider in divider_color, with 0.5 dp converted to pixels; the last two
        // arguments are 0.
        itemDecoration.setParam(R.color.divider_color, itemDecoration.dip2px(0.5f), 0.0f, 0.0f)
        rv_infomation.addItemDecoration(itemDecoration)
        // Shown in place of the rows while the backing list is empty.
        mAdapter.setEmptyView(
            LayoutInflater.from(context).inflate(R.layout.empty_order, rv_infomation, false).apply {
                findViewById<TextView>(R.id.tv_empty_text).text = "该分类下什么都没有"
            }
        )
        mViewModel.setSmartLayout(srl_main, true)
        setVideoOptions()
        setAdapterListener()

        setAdapterClickChildren()
    }

    private fun setAdapterClickChildren() {
        // BaseQuickAdapter only sends child clicks for ids registered here; iv_more and tv_share
        // both open the same share dialog.
        mAdapter.addChildClickViewIds(R.id.cb_collect, R.id.cb_top, R.id.iv_more, R.id.tv_share)
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            when (view.id) {
                R.id.cb_collect -> {
                    onClickCollect(baseQuickAdapter,view,position)
                }
                R.id.cb_top -> {
                    onClickTop(baseQuickAdapter,view,position)
                }
                R.id.iv_more, R.id.tv_share -> {
                    onClickMore(baseQuickAdapter,view,position)
                }
            }
        }
    }

    private fun onClickMore(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast assumes every adapter item is a VideoListRs.
        val item = baseQuickAdapter.getItem(position) as VideoListRs
        val id = item.id
        val title = item.video_title
        H5JumpUtils.showVideoShareDiaglog(requireContext(),"$id",title)
    }

    private fun onClickTop(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = baseQuickAdapter.getItem(position) as VideoListRs
        // A CheckBox toggles itself before its click is delivered, so isChecked is already the new
        // state.
        val isChecked = (view as CheckBox).isChecked
        val id = item.id
        if(isChecked){
            // 点赞 +1
            item.post_like = item.post_like + 1
            item.is_like = 1
            mViewModel.doLike("$id")
        }else{
            // 取消点赞
            if(item.post_like>0) item.post_like = item.post_like - 1
            item.is_like = 0
            mViewModel.cancelLike("$id")
        }
        // The whole list is rebound so the changed count and state are drawn.
        updateAdapter()
    }

    private fun onClickCollect(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = baseQuickAdapter.getItem(position) as VideoListRs
        val isChecked = (view as CheckBox).isChecked
        val id = item.id
        if(isChecked){
            // 收藏 +1
            item.post_favorites = item.post_favorites + 1
            item.is_favorites = 1
            mViewModel.doCollect("$id")
        }else{
            // 取消收藏
            if(item.post_favorites>0) item.post_favorites = item.post_favorites - 1
            item.is_favorites = 0
            mViewModel?.cancelCollect("$id")
        }
        updateAdapter()
    }

    private fun updateAdapter() {
        mAdapter.notifyDataSetChanged()
    }

    private fun setAdapterListener() {
        mAdapter.setCheckListener(object : VideoAdapter.CheckListener {
            override fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView) {

                // Records whether the inline player was playing; it is passed to the detail screen
                // through VideoCacheBean.
                var tmp = false
                if(play.isInPlayingState){
                    // Saves the playing state and makes this player the manager's listener before
                    // it is handed to VideoInfoActivity.
                    SwitchUtil.savePlayState(play)
                    play.gsyVideoManager.setListener(play)
                    tmp = true
                }

                VideoInfoActivity.goThis(requireContext(),activity as Activity, VideoCacheBean(bean.video_title,bean.more,0,bean.thumbnail,bean.id.toString(),tmp),play,mViewModel.videoCateId)
            }
        })
    }


    private fun setVideoOptions() {
        // Half the screen height minus 180 dp, and below it half plus 180 dp. On a 1920 px screen
        // at density 3, 180 dp is 540 px, which gives 420 and 1500.
        val leftPageSpace: Int =
            CommonUtil.getScreenHeight(requireContext()) / 2 - CommonUtil.dip2px(
                requireContext(), 180f
            )
        val topPageSpace: Int =
            CommonUtil.getScreenHeight(requireContext()) / 2 + CommonUtil.dip2px(
                requireContext(), 180f
            )
        val scrollCalculatorHelper = ScrollCalculatorHelper(
            R.id.video_item,
            leftPageSpace,
            topPageSpace
        )
        // Scroll state and visible range are passed on to the helper on every scroll event.
        rv_infomation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)

                // The cast relies on the LinearLayoutManager set in initRecyleView.
                firstVisibleItem =
                    (rv_infomation.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                lastVisibleItem =
                    (rv_infomation.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // The last argument is the visible span minus one: positions 3 to 6 give 3.
                scrollCalculatorHelper.onScroll(
                    recyclerView,
                    firstVisibleItem,
                    lastVisibleItem,
                    lastVisibleItem - firstVisibleItem
                )
            }
        })
    }


    private fun setAdvistoryType(list: List<VideoCateItemRs>) {
        setAdvistoryTypeView(list)
    }

    private fun setAdvistoryTypeView(list: List<VideoCateItemRs>) {
        list.forEach {
            // The id is stored as a String because onTabSelected casts the tag back to String.
            tl_infomation.addTab(tl_infomation.newTab().apply {
                text = it.name
                tag = it.id.toString()
            })
        }

        // The listener is attached after the tabs are added, so TabLayout's automatic selection of
        // the first added tab does not reach it.
        tl_infomation.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    val typeId = tag as String
                    // The id is set before onRefresh so that the reload requests the newly
                    // selected category.
                    mViewModel.videoCateId = typeId
                    mViewModel.onRefresh()

                    MobclickAgent.onEventObject(
                        requireContext(), "Activity_video_click",hashMapOf<String,Any>().apply {
                            this["click_type"] = text.toString()
                        })

                    // Pauses the current video so it does not keep playing while the list for
                    // another category loads.
                    GSYVideoManager.onPause()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun setAdvistoryList(list: List<VideoListRs>) {

        // A first page replaces the rows, and later pages are appended. A refresh of 10 items
        // leaves 10 rows; the next page of 10 makes 20.
        if(mViewModel.isFirstPage()) {
            mAdvistoryList.clear()
        }

        mAdvistoryList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Playback follows the fragment's lifecycle: paused here, resumed in onResume, released in
     * onDestroy.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }


    // PublicCategoryActivity 回调数据

    private fun processAllCategoryBean(): List<CategoryBean> {
        // Returns an empty list while no categories have loaded; otherwise each bean is marked
        // selected when its id equals the current videoCateId.
        val list = arrayListOf<CategoryBean>()
        if (mViewModel.videoCateResult.value==null) return list
        list.addAll(mViewModel.videoCateResult.value!!.map {
            CategoryBean(it.id.toString()==mViewModel.videoCateId,it.name, it.id.toString())
        })
        return list
    }

    private fun findIndexById(typeId: String): Int {
        // Falls back to index 0 (the first tab) when categories are missing or no id matches. The
        // index is only right if the tabs were added in the same order as this list.
        if (mViewModel.videoCateResult.value==null) return 0
        mViewModel.videoCateResult.value!!.forEachIndexed { index, item ->
            if(item.id.toString()==typeId){
                return index
            }
        }
        return 0
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results from PublicCategoryActivity that end with RESULT_OK are handled here.
        if(requestCode == AppConstant.ActivityRequestCodes.PublicCategoryActivity.code&&resultCode == Activity.RESULT_OK){
            // The !! throws if data or the resultKeyId extra is missing.
            val typeId = data?.getStringExtra("resultKeyId")!!
            // Selecting the tab fires onTabSelected, which stores the id and reloads the list.
            tl_infomation.getTabAt(findIndexById(typeId))?.select()
        }
    }
}
