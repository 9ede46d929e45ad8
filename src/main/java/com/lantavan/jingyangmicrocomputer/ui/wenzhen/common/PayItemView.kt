/*
 * A row view that inflates a label/value layout into itself when constructed and offers chainable
 * setters for the two texts and for an accent color on the value text.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R

class PayItemView : FrameLayout {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setView()
    }

    constructor(context: Context) : super(context) {
        setView()
    }

    /**
     * Both constructors call this, so the child TextViews exist before any setter looks them up
     * with findViewById.
     */
    private fun setView() {
        inflate(context, R.layout.view_item_pay, this)
    }

    fun setLabel(label: String): PayItemView {
        findViewById<TextView>(R.id.tv_label).text = label
        return this
    }

    fun setValue(value: String): PayItemView {
        findViewById<TextView>(R.id.tv_value).text = value
        return this
    }


    fun setValueFocus(): PayItemView {
        findViewById<TextView>(R.id.tv_value).setTextColor(Color.parseColor("#F86A0D"))
        return this
    }


}
