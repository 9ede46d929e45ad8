/*
 * Runs a goods search screen made of a search box, a flow of saved search tags and a result list.
 * initView wires the box callback, builds the list and asks the view model for tags, and initData
 * fills the box and searches at once when the launching intent carried a non-blank key. Results
 * and tags come back through the view model's LiveData observed in startObserver. Each result
 * hides the history area and replaces the contents of mDatas, the list the adapter also holds, so
 * every change is followed by notifyDataSetChanged. Tapping a tag or submitting text calls
 * searchGood, and tapping a row opens MallInfoActivity with that row's goods id.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.homeSearch

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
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
import com.lantavan.jingyangmicrocomputer.entity.rs.SearchRs
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import java.math.BigDecimal
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeShopSearchActivity : MBaseActivity<HomePageSearchVM>() {
    companion object {
        const val JUMP_SEARCH_KEY = "jumpSearchKey";
        /**
         * The key travels as an intent extra; a blank key opens the screen without searching,
         * because initData checks isNotBlank.
         */
        fun goThis(context: Context, key: String) {
            val intent = Intent(context, HomeShopSearchActivity::class.java)
            intent.putExtra(JUMP_SEARCH_KEY, key)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter receives this same list object, so results are shown by clearing and refilling
     * it in place rather than assigning a new list.
     */
    val mDatas = mutableListOf<SearchRs>()
    val mAdapter = Adapter(mDatas)

    //页面跳转时的搜索关键词
    var searchKey = ""

    override fun initViewModel(): HomePageSearchVM {
        // Reading the delegated local resolves the Koin view model scoped to this activity.
        val mViewModel by viewModel<HomePageSearchVM>()
        return mViewModel
    }

    override fun initView() {
        findViewById<ClearableEditText>(R.id.et_search).setHintStr("搜商品")
        setListener()
        initRecyleView()
        initSearchHistory();
    }

    private fun initSearchHistory() {
        mViewModel.getAllTag()
    }

    /**
     * A null emission leaves the current tag views untouched, an empty list hides both history
     * views, and any other list rebuilds the chips from scratch.
     */
    private fun setTagViews(allTag: List<String>?) {
        if (allTag == null) {
            return
        }
        // Clearing first keeps repeated emissions from stacking duplicate chips.
        findViewById<FlexboxLayout>(R.id.fl_search).removeAllViews()
        if (allTag.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_saerch_history).visibility = View.GONE
            findViewById<FlexboxLayout>(R.id.fl_search).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_saerch_history).visibility = View.VISIBLE
            findViewById<FlexboxLayout>(R.id.fl_search).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_delete).setOnClickListener {
                mViewModel.deleteAllTag()
            }
            val size = allTag.size
            // Each chip is inflated against the flexbox for its layout params but not attached,
            // then added explicitly.
            for (i in 0 until size) {
                //初始化常搜View
                findViewById<FlexboxLayout>(R.id.fl_search).addView(
                    LayoutInflater.from(this@HomeShopSearchActivity).inflate(
                        R.layout.item_search_history,
                        findViewById<FlexboxLayout>(R.id.fl_search),
                        false
                    ).apply {
                        // Inside apply, findViewById searches the inflated chip, which is why the
                        // click handler qualifies the search box with the activity receiver.
                        findViewById<TextView>(R.id.tv_item_search_label)
                            .text = allTag[i]
                        setOnClickListener {
                            this@HomeShopSearchActivity.findViewById<ClearableEditText>(R.id.et_search).setText(allTag[i])
                            this@HomeShopSearchActivity.findViewById<ClearableEditText>(R.id.et_search).hideKeyBoard()
                            this@HomeShopSearchActivity.findViewById<ClearableEditText>(R.id.et_search).setViewSearchEnd()
                            // A tag tap calls searchGood directly, bypassing the length check in
                            // onSearchText.
                            mViewModel.searchGood(allTag[i])
                        }

                    })
            }
        }
    }

    private fun initRecyleView() {
        findViewById<RecyclerView>(R.id.rv_main).apply {
            layoutManager = LinearLayoutManager(this@HomeShopSearchActivity)
            adapter = mAdapter
        }.addItemDecoration(
            SpacesItemDecoration(this).run {
                // Divider uses the divider colour and a 0.5dp height converted to pixels.
                setParam(R.color.divider, dip2px(0.5f))
                this
            }
        )
        // BaseQuickAdapter shows this view whenever its data list is empty, so clearing mDatas is
        // enough to show the no-results hint.
        mAdapter.setEmptyView(
            LayoutInflater.from(this).inflate(
                R.layout.empty_order,
                findViewById(R.id.rv_main),
                false
            ).apply {
                findViewById<TextView>(R.id.tv_empty_hint).text = "暂无搜索结果"
            }
        )
        // The position indexes mDatas directly, and goods_id is passed to MallInfoActivity as a
        // string.
        mAdapter.setOnItemClickListener { _, _, position ->
            MallInfoActivity.goInfo(this, mDatas[position].goods_id.toString())
        }
    }

    private fun setListener() {
        findViewById<ClearableEditText>(R.id.et_search).setCallBack(object :
            ClearableEditText.CallBack {
            override fun onSearchCallBack(text: String) {
                onSearchText(text)
            }

            // Emptying the box clears the results, which brings up the adapter's empty view; the
            // history area is not re-shown here.
            override fun onEmptyText() {
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun onSearchText(text: String) {
        // Empty text is never sent to the view model.
        if (text.length > 0) {
            mViewModel.searchGood(text)
        }
    }

    override fun initData() {
        //搜索关键词
        searchKey = intent.getStringExtra(JUMP_SEARCH_KEY) ?: ""
        // A missing extra becomes an empty string, and whitespace-only keys are skipped as well.
        if (searchKey.isNotBlank()) {
            findViewById<ClearableEditText>(R.id.et_search).setText(searchKey)
            onSearchText(searchKey)
        }
    }

    override fun startObserver() {
        //搜索结果观察者
        mViewModel.searchResult.observe(
            this, Observer {
                showRecyleViewAndHideHistory()
                // Any emission, even an empty one, hides the history first; zero results just
                // clear the list so the empty view appears.
                if (it.size == 0) {
                    showEmptyView()
                } else {
                    showDataView(it)
                }
            }
        )
        mViewModel.tags.observe(this, Observer { setTagViews(it) })
    }

    private fun showRecyleViewAndHideHistory() {
        findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_saerch_history).visibility = View.GONE
        findViewById<FlexboxLayout>(R.id.fl_search).visibility = View.GONE
    }

    private fun showHistoryIfExist() {
        if (mViewModel.tags.value?.isNotEmpty()!!) {
            findViewById<LinearLayout>(R.id.ll_saerch_history).visibility = View.VISIBLE
            findViewById<FlexboxLayout>(R.id.fl_search).visibility = View.VISIBLE
        }
    }

    private fun showDataView(it: Array<SearchRs>) {
        mDatas.clear()
        mDatas.addAll(it.toMutableList())
        mAdapter.notifyDataSetChanged()
    }

    private fun setTextSelecte(textView: TextView) {
        textView.setTextColor(Color.parseColor("#1AC28E"))
    }

    private fun setSearchHeaderDiabale(allViews: MutableList<View>) {
        allViews.forEach {
            when (it) {
                is TextView -> {
                    it.setTextColor(Color.parseColor("#ff333333"))
                }
                is ImageView -> {
                    if (it.tag as String == "top") {
                        it.setImageDrawable(getDrawable(R.drawable.ic_arrow_top))
                    } else {
                        it.setImageDrawable(getDrawable(R.drawable.ic_arrow_down))
                    }
                }
            }
        }
    }

    private fun showEmptyView() {
        mDatas.clear()
        mAdapter.notifyDataSetChanged()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search
    }

    /**
     * Binds one SearchRs per row of item_search_mall over the shared list.
     */
    class Adapter(mDatas: MutableList<SearchRs>) :
        BaseQuickAdapter<SearchRs, BaseViewHolder>(R.layout.item_search_mall, mDatas) {
        override fun convert(holder: BaseViewHolder, item: SearchRs) {
            // Prices go through BigDecimal stripTrailingZeros and toPlainString, so 12.50 displays
            // as 12.5 and 100.00 as 100 rather than 1E+2.
            holder.setText(R.id.tv_name, item.goods_name)
                .setText(
                    R.id.tv_money,
                    BigDecimal(item.shop_price).stripTrailingZeros().toPlainString()
                )
                .setText(
                    R.id.tv_original,
                    BigDecimal(item.market_price).stripTrailingZeros().toPlainString()
                )
                .setText(R.id.tv_comment, "已售${item.sales_sum}件")
            // Corner radius is the dp_8 dimension already resolved to pixels.
            ImageLoader.loadImgRoundedCorners(
                holder.getView(R.id.iv_img),
                item.goods_img,
                context.resources.getDimension(R.dimen.dp_8)
            )
            // OR-ing adds strike-through while keeping the paint's existing flags; repeating it on
            // a recycled view changes nothing.
            holder.getView<TextView>(R.id.tv_original).paint.flags = holder.getView<TextView>(R.id.tv_original).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

    }
}
