/*
 * Shows the points-shop goods in a two-column grid backed by ScoreShopListVm, which pages the data
 * and is given the refresh layout. Three filter views pick the sort key. A tap on a new key moves
 * the highlight and reloads the list, while a tap on the key already in use does nothing. Loaded
 * pages arrive through listResult and are merged into mGoodDatas, which the adapter displays and
 * the child-click handler reads by position. Tapping an item image opens its detail screen, and
 * tapping its exchange button opens the payment screen and logs an analytics event.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.FilterTextImgView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ScoreSortType
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ScoreShopListActivity : MBaseActivity<ScoreShopListVm>() {

    /**
     * Backing list passed to mGoodAdapter. It is changed only in updateGoodData, and each change
     * is followed by a full notify, so positions from click callbacks index the same rows.
     */
    private val mGoodDatas: MutableList<ScoreGoodsItem> = mutableListOf()
    private val mGoodAdapter = ScoreShopGoodAdapter(mGoodDatas)
    override fun initViewModel()= getViewModel<ScoreShopListVm>()


    override fun getLayoutResId(): Int {
        return R.layout.activity_score_shop_list
    }

    override fun initView() {
        setToolbarText("积分商城")
        setFilterListener()
        initRecyleView()
    }

    private fun initRecyleView() {
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main), true, true)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = GridLayoutManager(mContext,2)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mGoodAdapter
        // Only these two child ids reach the listener below, and onItemChildClick ignores any
        // other id.
        mGoodAdapter.addChildClickViewIds(R.id.iv_item,R.id.tv_change)
        mGoodAdapter.setOnItemChildClickListener { _, view, i ->
            onItemChildClick(view,mGoodDatas[i])
        }

    }

    private fun onItemChildClick(view: View, scoreGoodsItem: ScoreGoodsItem) {
        when(view.id){
            R.id.iv_item ->{
                goScoreGoodDetail(scoreGoodsItem)
            }
            R.id.tv_change ->{
                goScoreGoodOrder(scoreGoodsItem)
            }
        }
    }

    private fun goScoreGoodOrder(scoreGoodsItem: ScoreGoodsItem) {

        ScorePayActivity.goThis(mContext,scoreGoodsItem)
        MobclickAgent.onEvent(this, "Activity_mine_score_buy")
    }

    private fun goScoreGoodDetail(scoreGoodsItem: ScoreGoodsItem) {
        ScoreShopInfoActivity.goThis(mContext,scoreGoodsItem.id.toString())
    }

    private fun setFilterListener(){
        // Starts with the default order highlighted, matching the view model's initial listOrder
        // sort key.
        findViewById<FilterTextImgView>(R.id.filter_auto).setChoose(true)
        findViewById<FilterTextImgView>(R.id.filter_auto).setOnClickListener {
            if(mViewModel.sortKey != ScoreSortType.listOrder){
                mViewModel.sortKey = ScoreSortType.listOrder
                setSelectFilter(0)
                mViewModel.onRefresh()
            }
        }
        findViewById<FilterTextImgView>(R.id.filter_score).setOnClickListener {
            if(mViewModel.sortKey != ScoreSortType.Integral){
                mViewModel.sortKey = ScoreSortType.Integral
                setSelectFilter(1)
                mViewModel.onRefresh()
            }
        }
        findViewById<FilterTextImgView>(R.id.filter_sell_num).setOnClickListener {
            if(mViewModel.sortKey != ScoreSortType.SalesSum){
                mViewModel.sortKey = ScoreSortType.SalesSum
                setSelectFilter(2)
                mViewModel.onRefresh()
            }
        }

    }

    /**
     * Index i follows the order of the list below: 0 is auto, 1 is score and 2 is sales count. For
     * example, setSelectFilter(1) marks filter_score chosen and clears the other two.
     */
    private fun setSelectFilter(i: Int) {
        mutableListOf<FilterTextImgView>(
            findViewById(R.id.filter_auto),
            findViewById(R.id.filter_score),
            findViewById(R.id.filter_sell_num)
        ).forEachIndexed { index, filterTextImgView ->
            filterTextImgView.setChoose(index == i)
        }

    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.listResult.observe(this, Observer {
            // `!!` throws if a null list is ever posted.
            updateGoodData(it!!)
        })
    }

    /**
     * The first page replaces the list and later pages append to it. For example, a first page of
     * 10 items followed by a second page of 10 leaves 20 rows.
     */
    private fun updateGoodData(datas: List<ScoreGoodsItem>) {
        if (mViewModel.isFirstPage()) {
            mGoodDatas.clear()
        }
        mGoodDatas.addAll(datas)
        mGoodAdapter.notifyDataSetChanged()
    }

}
