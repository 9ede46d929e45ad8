/*
 * Shows ShopGoldsBean items in a two-column grid inside an inflated layout with a RecyclerView.
 * updateData replaces the contents of the same list object that was handed to the adapter at
 * construction, then tells the adapter to redraw. Tapping an item opens MallInfoActivity with that
 * item's goods id as a string.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ckr.decoration.DividerGridItemDecoration
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopGoldAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopGoldsBean
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity

class RrecommendedView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {
    /**
     * Property initializers run in order, so mDatas exists before it is passed to the adapter on
     * the next line.
     */
    val mDatas: ArrayList<ShopGoldsBean> = arrayListOf()
    val mAdapter = ShopGoldAdapter(false, mDatas)
    /**
     * Set in initView during init, so it is ready before any caller can reach it.
     */
    lateinit var mRvMain: RecyclerView

    init {
        View.inflate(context, R.layout.view_recommended, this)
        initView()
    }

    private fun initView() {
        mRvMain = findViewById(R.id.rv_recommended)
        mRvMain.layoutManager = GridLayoutManager(context, 2)
        // The span count 2 matches the layout manager's column count, so dividers line up with the
        // grid.
        val builder = DividerGridItemDecoration.Builder(context, 2)
        builder.setDivider(R.drawable.shape_line_white)
        mRvMain.addItemDecoration(builder.build())
        mRvMain.adapter = mAdapter
        // The clicked item is cast to ShopGoldsBean, which holds because the adapter shows only
        // mDatas.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            context?.let {
                MallInfoActivity.goInfo(it, (adapter.getItem(position) as ShopGoldsBean).goodsRs.goods_id.toString())

            }
        }
    }

    /**
     * Clears, then copies all items. An empty list empties the grid, and the whole list is
     * redrawn.
     */
    fun updateData(list: List<ShopGoldsBean>) {
        mDatas.clear()
        mDatas.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

}
