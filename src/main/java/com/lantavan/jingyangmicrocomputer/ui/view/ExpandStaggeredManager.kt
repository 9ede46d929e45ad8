/*
 * Staggered grid layout manager whose only change is to catch an IndexOutOfBoundsException from
 * the base onLayoutChildren and log it under the tag ExpandStaggeredManager; other exceptions
 * still propagate.
 */
package com.lantavan.jingyangmicrocomputer.ui.view

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 瀑布流布局：列表数据在滚动中被刷新时，跳过这一次布局而不是崩溃，下一次布局会重新排好。
 */
class ExpandStaggeredManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("ExpandStaggeredManager", "onLayoutChildren", e)
        }
    }
}
