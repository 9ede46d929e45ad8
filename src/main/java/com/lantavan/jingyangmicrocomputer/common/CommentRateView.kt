/*
 * A three-option rating picker in which each option is an image, a label and a click target, and
 * exactly one option is highlighted at a time through mSelectIndex. The selected item gets the
 * primary color and its selectId drawable, while the others get grey text and unSelectId. A click
 * stores the item's index, redraws every item and reports the index to Listener.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.lantavan.jingyangmicrocomputer.R

class CommentRateView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    var mListener: Listener? = null
    /**
     * This is an index into allItems, from 0 to 2. It starts at 0, so the first item is drawn
     * selected and getSelectIndex returns 0 before any click.
     */
    var mSelectIndex = 0

    var allItems: MutableList<Item> = mutableListOf()


    init {
        View.inflate(context, R.layout.view_comment_rate, this)
        initView()
    }

    private fun initView() {
        // findViews must fill allItems first, because both later steps iterate over it and would
        // do nothing on an empty list.
        findViews()
        updateViewBySelectIndex()
        setItemsClickListener()
    }

    private fun setItemsClickListener() {
        // Each click closure captures its own index, so tapping view_2 selects 1 and reports 1.
        allItems.forEachIndexed { index, item ->
            item.view.setOnClickListener {
                mSelectIndex = index
                updateViewBySelectIndex()
                mListener?.onSelect(mSelectIndex)
            }
        }
    }

    private fun updateViewBySelectIndex() {
        allItems.forEachIndexed { index, item ->
            setItemIsSelect(index == mSelectIndex, item)
        }
    }

    private fun setItemIsSelect(isSelectIndex: Boolean, item: Item) {
        if (isSelectIndex) {
            // Resources.getColor with a theme argument needs API level 23 or higher.
            item.tv.setTextColor(resources.getColor(R.color.colorPrimary,context.theme))
            item.iv.setImageResource(item.selectId)
        } else {
            item.tv.setTextColor(Color.parseColor("#ADAFB9"))
            item.iv.setImageResource(item.unSelectId)
        }
    }


    private fun findViews() {

        allItems.apply {
            // The order of insertion sets the index: the iv_1 group is 0 with the ic_comment_3
            // drawables, and the iv_3 group is 2 with ic_comment_1.
            add(Item(findViewById(R.id.iv_1),
                    findViewById(R.id.tv_1),
                    findViewById(R.id.view_1),
                    R.drawable.ic_comment_3_1,
                    R.drawable.ic_comment_3_0))
            add(Item(findViewById(R.id.iv_2),
                    findViewById(R.id.tv_2),
                    findViewById(R.id.view_2),
                    R.drawable.ic_comment_2_1,
                    R.drawable.ic_comment_2_0))
            add(Item(findViewById(R.id.iv_3),
                    findViewById(R.id.tv_3),
                    findViewById(R.id.view_3),
                    R.drawable.ic_comment_1_1,
                    R.drawable.ic_comment_1_0))
        }
    }

    fun getSelectIndex(): Int {
        return mSelectIndex
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }


    /**
     * view receives the clicks, while iv and tv are restyled using the two drawable ids.
     */
    data class Item(
            val iv: ImageView,
            val tv: TextView,
            val view: View,
            @DrawableRes val selectId: Int,
            @DrawableRes val unSelectId: Int

    )

    interface Listener {
        fun onSelect(position: Int)
    }
}
