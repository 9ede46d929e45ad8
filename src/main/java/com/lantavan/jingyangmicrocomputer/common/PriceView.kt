/*
 * Shows a price split into three TextViews from an inflated layout: integer part, fractional part
 * and unit. One colour attribute styles all three. The first size goes to the integer part and the
 * second to the fractional part and the unit. setPrice formats a decimal string and splits it at
 * the dot.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.util.FormatUtils

import java.math.BigDecimal

class PriceView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    init {
        // Inflation must come first, because initView looks up the inflated children by id.
        setContentView()
        initView(attributeSet)
    }

    private fun initView(attributeSet: AttributeSet) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.PriceView)
        val color =
            array.getColor(0, context.getColor(R.color.font_default))
        val priceSize =
            array.getDimension(
                1,
                context.resources.getDimension(R.dimen.dp_18)
            )
        val pointPriceSize =
            array.getDimension(
                2,
                context.resources.getDimension(R.dimen.dp_12)
            )
        findViewById<TextView>(R.id.tv_value).setTextColor(color)
        findViewById<TextView>(R.id.tv_point_value).setTextColor(color)
        findViewById<TextView>(R.id.tv_unit).setTextColor(color)

        // Sizes come from getDimension in pixels and are set straight on each view's paint.
        findViewById<TextView>(R.id.tv_value).paint.textSize = priceSize
        findViewById<TextView>(R.id.tv_point_value).paint.textSize = pointPriceSize
        findViewById<TextView>(R.id.tv_unit).paint.textSize = pointPriceSize
        array.recycle()
    }

    private fun setContentView() {
        View.inflate(context, R.layout.view_price, this)
    }

    /**
     * BigDecimal throws NumberFormatException for an empty or non-numeric string. The formatted
     * text must contain a "."; without one, array[1] is out of range. If the formatted text is
     * "12.50", the views show "12" and ".50".
     */
    fun setPrice(priceString: String) {
        val price = FormatUtils.toPrice(BigDecimal(priceString))
        val array = price.split(".")

        findViewById<TextView>(R.id.tv_value).text = array[0]
        findViewById<TextView>(R.id.tv_point_value).text = ".${array[1]}"
    }

}
