/*
 * Pages a list into a SmartRefreshLayout. setSmartLayout must run first, because every status
 * method dereferences the lateinit layout. A pull resets paging and calls onRefreshExt and then
 * requestListData, while a load-more increments page and calls requestListData. The loadData
 * methods then end the refresh or load-more animation that matches the current page.
 */
package com.lantavan.jingyangmicrocomputer.base

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

abstract class PullRefreshViewModel : AppBaseViewModel() {
    /**
     * One-based; page 1 is treated as a refresh in every status method.
     */
    var page = 1
    /**
     * Page size; a page returning fewer items than this is taken as the last.
     */
    var limit = 15

    //是否是刷新
    var isRefresh = MutableLiveData<Boolean>()

    fun isFirstPage(): Boolean {
        return page == 1
    }

    /**
     * The reset comes before the request, so requestListData reads page 1.
     */
    fun onRefresh() {
        setDefaultStatus()
        onRefreshExt()
        launchOnUI {
            requestListData()
        }
    }

    open fun onRefreshExt() {}

    abstract suspend fun requestListData()

    fun onLoad() {
        page++
        launchOnUI {
            requestListData()
        }
    }

    /**
     * Reading this before setSmartLayout throws UninitializedPropertyAccessException.
     */
    public lateinit var mSmartRefreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout

    fun setSmartLayout(smartRefreshLayout: SmartRefreshLayout, isLoadmore: Boolean = false, nowIsRefresh: Boolean = true) {
        mSmartRefreshLayout= smartRefreshLayout
        mSmartRefreshLayout.setEnableAutoLoadMore(isLoadmore)
        mSmartRefreshLayout.setEnableLoadMore(isLoadmore)
        mSmartRefreshLayout.setEnableRefresh(nowIsRefresh)
        if (nowIsRefresh){
            mSmartRefreshLayout.setOnRefreshListener {
                isRefresh.value=true
                onRefresh()
            }
        }
        if (isLoadmore){
            mSmartRefreshLayout.setOnLoadMoreListener {
                onLoad()
            }
        }
    }

    fun loadDataSucces() {
        if (isFirstPage()) {
            mSmartRefreshLayout.finishRefresh()
        } else {
            mSmartRefreshLayout.finishLoadMore()
        }
    }

    /**
     * With limit 15, a size of 15 keeps load-more open, while 8, 0 or null marks no more data. On
     * page 1 the refresh is also finished first.
     */
    fun loadDataSucces(dataSize: Int?) {
        if (isFirstPage()) mSmartRefreshLayout.finishRefresh()
        if (dataSize!=null){
            if (dataSize == 0 || dataSize < limit) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mSmartRefreshLayout.finishLoadMore()
            }
        }else{
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * After a failed load-more, loading stays disabled until setDefaultStatus runs on the next
     * refresh.
     */
    fun loadDataError() {
        if (isFirstPage()) {
            mSmartRefreshLayout.finishRefresh(false)
        } else {
            mSmartRefreshLayout.finishLoadMore(false)
            mSmartRefreshLayout.setEnableLoadMore(false)
        }
    }


    /**
     * Clears the no-more-data flag so the footer can load again after a refresh.
     */
    fun setDefaultStatus() {
        page = 1
        mSmartRefreshLayout.setEnableLoadMore(true)
        mSmartRefreshLayout.setNoMoreData(false)
    }
}
