/*
 * Screen for searching videos. Before any result arrives it shows search-history tags in a flex
 * layout; once a result arrives it hides them and shows the result list. A search can start from
 * text submitted in the edit box, a tapped history tag, or a key passed in the launching intent,
 * and each one goes through the view model's searchResult, whose LiveData is observed in
 * startObserver. The first page of results replaces the list and later pages are appended to it.
 * The adapter holds that list by reference. Collect and like clicks change the row's counts
 * locally first, then ask the view model to send the change.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.ClearableEditText
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchVideoActivity : MBaseActivity<SearchVideoVM>() {
    companion object {
        /**
         * Extra read back in initData; a missing, empty or blank value starts no search.
         */
        const val JUMP_SEARCH_KEY = "jumpSearchKey"
        fun goThis(context: Context) {
            context.startActivity(Intent(context, SearchVideoActivity::class.java))
        }

        /**
         * Overload that pre-fills the search box and starts a search, because initData finds this
         * extra and calls onSearchText.
         */
        fun goThis(context: Context, key: String) {
            var intent = Intent(context, SearchVideoActivity::class.java)
            intent.putExtra(JUMP_SEARCH_KEY, key)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): SearchVideoVM {
        return getViewModel()
    }

    override fun getLayoutResId(): Int = R.layout.activity_search
    override fun initView() {
        // Focus and the soft keyboard are posted with a 500 ms delay, so they run after initView
        // and the rest of setup have returned.
        Handler().postDelayed({
            findViewById<ClearableEditText>(R.id.et_search).requestFocus();//获取焦点
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                findViewById<ClearableEditText>(R.id.et_search), 1
            )
        }, 500)

        findViewById<ClearableEditText>(R.id.et_search).setHintStr("搜你要找的视频关键词")
        // The tags come back through the tags LiveData handled in setTagViews; initData also calls
        // getAllTag, so the request is made twice at start.
        initSearchHistory()
        initRecyle()
        initListener()
    }

    private fun initSearchHistory() {
        mViewModel.getAllTag()
    }

    private fun initListener() {
        findViewById<ClearableEditText>(R.id.et_search).setCallBack(object :
            ClearableEditText.CallBack {
            override fun onSearchCallBack(text: String) {
                onSearchText(text)
            }

            // Clearing the text empties the result list, and with no items the adapter shows the
            // empty view set in initRecyle; the history views are not shown again here.
            override fun onEmptyText() {
                mAdvistoryList.clear()
                mAdapter.notifyDataSetChanged()
            }

        })
    }

    private fun onSearchText(text: String) {
        mViewModel.searchResult(text)
    }


    /**
     * Hides the keyboard for the focused window, then after 200 ms moves focus to the back icon so
     * the search box stops holding focus.
     */
    override fun hideKeyBoard() {
        var inputMethod = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethod.hideSoftInputFromWindow(
            getCurrentFocus()?.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS
        )
        var activity = this
        Handler().postDelayed({
            activity.findViewById<ImageView>(R.id.iv_back).requestFocus();//获取焦点
        }, 200)
    }

    /**
     * Backing list shared with mAdapter, which is built over this same instance when the activity
     * is constructed; change it in place and notify the adapter, never reassign it.
     */
    private val mAdvistoryList: MutableList<VideoListRs> = mutableListOf<VideoListRs>()
    private val mAdapter = VideoAdapter(mAdvistoryList)

    private fun initRecyle() {
        var smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.srl_main)
        mViewModel.setSmartLayout(smartRefreshLayout)
        val context = this
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(
            SpacesItemDecoration(context).setDefaultParam())
        val activity = this
        // A row tap opens the video detail by id, the same target as the adapter's onClickVideo
        // callback below.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var bean = (adapter as VideoAdapter).getItem(position)
            VideoInfoActivity.goThis(activity, bean.id.toString())
        }
        // Inflated with the RecyclerView as parent but not attached (false), so its layout params
        // fit the list; the adapter shows it whenever the list is empty.
        var v = LayoutInflater.from(context)
            .inflate(R.layout.empty_order, findViewById<RecyclerView>(R.id.rv_main), false)
        v.findViewById<TextView>(R.id.tv_empty_text).setText("暂无搜索结果")
        mAdapter.setEmptyView(v)


        mAdapter.setCheckListener(object : VideoAdapter.CheckListener {
            override fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView) {
                VideoInfoActivity.goThis(mContext, bean.id.toString())

            }
        })
        setAdapterClickChindren()
    }

    override fun initData() {
        mViewModel.getAllTag()
        //  跳转带入关键字
        var key = intent.getStringExtra(JUMP_SEARCH_KEY) ?: ""
        if (!key.isNullOrBlank()) {
            findViewById<ClearableEditText>(R.id.et_search).setText(key)
            onSearchText(key)
        }
    }


    override fun startObserver() {
        mViewModel.searchResult.observe(this, Observer { bean ->
            if (bean != null) {
                showRecyleViewAndHideHistory()
                // On the first page the old rows are dropped, so a new keyword replaces the
                // previous results; on a later page the batch is appended, e.g. 10 shown rows plus
                // a 10-row page gives 20.
                if (mViewModel.isFirstPage()) mAdvistoryList.clear()
                mAdvistoryList.addAll(bean)
                mAdapter.notifyDataSetChanged()
            }
        })
        mViewModel.tags.observe(this, Observer { t ->
            setTagViews(t)
        })
        mViewModel.refreshAction.observe(this, Observer { bean ->
        })
    }

    private fun showRecyleViewAndHideHistory() {
        findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_saerch_history).visibility = View.GONE
        findViewById<FlexboxLayout>(R.id.fl_search).visibility = View.GONE
    }

    private fun setTagViews(t: List<String>) {
        // Old tag views are removed first, so each new tags emission rebuilds the chips instead of
        // adding duplicates.
        findViewById<FlexboxLayout>(R.id.fl_search).removeAllViews()
        if (t.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_saerch_history).visibility = View.GONE
            findViewById<FlexboxLayout>(R.id.fl_search).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.ll_saerch_history).visibility = View.VISIBLE
            findViewById<FlexboxLayout>(R.id.fl_search).visibility = View.VISIBLE
            var activity = this
            // Set again on each non-empty tags update, replacing the previous listener; it asks
            // the view model to delete all tags.
            findViewById<ImageView>(R.id.tv_delete).setOnClickListener {
                activity.mViewModel.deleteAllTag()
            }
            for (i in 0 until t.size) {
                var fl = findViewById<FlexboxLayout>(R.id.fl_search)
                var view = LayoutInflater.from(this)
                    .inflate(R.layout.item_search_history, findViewById<FlexboxLayout>(R.id.fl_search), false)
                view.findViewById<TextView>(R.id.tv_item_search_label).setText(t.get(i).toString())
                // A tag tap puts the tag in the box, hides the keyboard and searches that tag
                // right away; it makes the same view-model call as onSearchText.
                view.setOnClickListener {
                    activity.findViewById<ClearableEditText>(R.id.et_search).setText(t.get(i))
                    activity.hideKeyBoard()
                    activity.mViewModel.searchResult(t.get(i))
                }
                fl.addView(view)
            }
        }

    }

    private fun setAdapterClickChindren() {
        // Only these registered child ids reach the item-child listener below; taps elsewhere on
        // the row go to the row click listener.
        mAdapter.addChildClickViewIds(
            R.id.cb_collect//cb_collect
            , R.id.cb_top//cb_top
            , R.id.tv_share//tv_share
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST")
            val itemAdapter = adapter as BaseQuickAdapter<Any, BaseViewHolder>
            when (view.id) {
                R.id.cb_collect -> {//收藏
                    onClickCollect(itemAdapter, view, position)
                }
                R.id.cb_top -> {
                    //点赞
                    onClickTop(itemAdapter, view, position)
                }
                R.id.tv_share -> {
                    onClickMore(itemAdapter, view, position)
                }

            }

        }
    }


    /**
     * Reads the checkbox state after the toggle, updates the favourite count and flag on the row
     * object, then calls doCollect or cancelCollect without waiting for a reply. Unchecking never
     * lowers the count below zero: a count of 0 stays 0, and 3 becomes 2.
     */
    private fun onClickCollect(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        var rs = adapter.getItem(position) as VideoListRs
        var isChecked = (view as CheckBox).isChecked
        var id = rs.id
        if (isChecked) {
            rs.post_favorites = rs.post_favorites + 1
            rs.is_favorites = 1
            mViewModel.doCollect(id.toString())
        } else {
            if (rs.post_favorites > 0) {
                rs.post_favorites = rs.post_favorites - 1
            }
            rs.is_favorites = 0
            mViewModel.cancelCollect(id.toString())
        }
        updateAdapter()
    }

    /**
     * Redraws every row so the changed counts and flags show up; it is called after each local
     * collect or like change.
     */
    private fun updateAdapter() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Same flow as onClickCollect for likes: the checked state raises post_like and sets is_like
     * to 1 before calling doLike, unchecking lowers the count only when it is above zero, and
     * cancelLike is called.
     */
    private fun onClickTop(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        var rs = adapter.getItem(position) as VideoListRs
        var isChecked = (view as CheckBox).isChecked
        var id = rs.id
        if (isChecked) {
            rs.post_like = rs.post_like + 1
            rs.is_like = 1
            mViewModel.doLike(id.toString())
        } else {
            if (rs.post_like > 0) {
                rs.post_like = rs.post_like - 1
            }
            rs.is_like = 0
            mViewModel.cancelLike(id.toString())
        }
        updateAdapter()
    }

    /**
     * Opens the share dialog with the row's id as a string and its video title; the row data is
     * not changed.
     */
    private fun onClickMore(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        var rs = adapter.getItem(position) as VideoListRs
        var id = rs.id
        var title = rs.video_title
        //分享
        H5JumpUtils.showVideoShareDiaglog(this, id.toString(), title)

    }
}
