/*
 * A tap-to-rate row of five star icons. init inflates the layout, adds the icons into ll and
 * attaches a click listener to each child. Each tap updates starIndex and then redraws every icon
 * through updateStarImg, and getStarScope reads back the rating.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lantavan.jingyangmicrocomputer.R

class Star(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Current rating, from 0 (none) to the number of icons. The icon at index i is filled when i <
     * starIndex.
     */
    var starIndex: Int = 0

    private val starCount: Int = 5
    lateinit var ll: LinearLayout

    init {
        View.inflate(context, R.layout.view_star, this)
        ll = findViewById(R.id.ll_star)
        initView()

    }

    private fun initView() {
        for (i in 1..starCount) {
            ll.addView(ImageView(context).apply {
                layoutParams = LayoutParams(imgWidth, imgWidth)
                setImageResource(R.drawable.ic_star_un)
            })
        }
        setListener()
    }


    private fun setListener() {
        for (i in 0 until ll.childCount) {
            ll.getChildAt(i).setOnClickListener {
                // Tapping the star that is already the last selected one lowers the rating by one
                starIndex = (i + 1).let {
                    if (it == starIndex) i else it
                }
                updateStarImg()
            }
        }
    }

    /**
     * Fills the first starIndex icons and empties the rest.
     */
    private fun updateStarImg() {
        for (i in 0 until ll.childCount) {
            ll.getChildAt(i).let {
                it as ImageView
                if (i < starIndex) {
                    it.setImageResource(R.drawable.ic_star)
                } else {
                    it.setImageResource(R.drawable.ic_star_un)
                }
            }
        }
    }

    /**
     * getDimension converts dp_24 to pixels and the result is truncated to Int. It is used for
     * both the width and the height of each icon.
     */
    private val imgWidth: Int
        get() {
            return (resources.getDimension(R.dimen.dp_24)).toInt()
        }

    /**
     * Returns the current rating, which is 0 until a star is tapped.
     */
    fun getStarScope(): Int {
        return starIndex
    }
}
