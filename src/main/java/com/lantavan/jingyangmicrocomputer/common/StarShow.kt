/*
 * A display-only row of star icons, built like Star but with no click handling and with unfilled
 * mipmap images. The icons are added once, during init, with starCount deciding how many.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lantavan.jingyangmicrocomputer.R

class StarShow(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var starIndex: Int = 0

    /**
     * Read by initView while the view is being constructed.
     */
    private var starCount: Int = 5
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
                setImageResource(R.mipmap.star_un)
            })
        }
    }

    private val imgWidth: Int
        get() {
            return (resources.getDimension(R.dimen.dp_24)).toInt()
        }

    /**
     * Stores the count and requests layout and a redraw. It does not itself add or remove any
     * icons.
     */
    fun setStarCount(startCount: Int) {
        starCount = startCount
        requestLayout()
        invalidate()
    }

}
