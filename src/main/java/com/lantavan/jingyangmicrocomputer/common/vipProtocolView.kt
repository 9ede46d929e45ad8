/*
 * Shows a one-line membership-agreement notice with a tappable bracketed title, built with a
 * SpannableStringBuilder in the TextView agree inside layout_vip_parties. Construction stores the
 * attribute set, inflates the layout, then builds the text. LinkMovementMethod lets the
 * ClickableSpan receive taps. onClick forwards a link and a name to the callback given to
 * setCallback, and drops them when none is set.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R

class vipProtocolView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet) {
    val attributeSet:AttributeSet
    private var callBack: Callback? = null
    init {
        this.attributeSet = attributeSet
        setView()
        setProtocolView()
    }

    private fun setProtocolView() {
        val agreeVip = findViewById<TextView>(R.id.agree)
        agreeVip.setMovementMethod(LinkMovementMethod.getInstance())
        val ssb = SpannableStringBuilder()
        // 获取属性
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ThreeProtocolView)
        typedArray.getBoolean(R.styleable.ThreeProtocolView_showVip, false)
        typedArray.recycle()
        ssb.append("请阅读《会员协议》")
        // setSpan(what: Any, start: Int, end: Int, flags: Int)
        // what 我们想要显示显示什么样式
        // start 开始位置（位置从0开始，包括0）
        // end 结束位置（位置从0开始，不包括end本身）
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  spans会被独占，所以前后添加字符，不会应用效果
        // Spanned.SPAN_INCLUSIVE_INCLUSIVE  包括前端和后端

        val notColorSpan = ForegroundColorSpan(Color.parseColor("#999999"))
        // The text is 9 characters long: 0-2 is the plain lead-in, and 3-8 is the bracketed title
        // including both brackets.
        ssb.setSpan(notColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 《会员协议》
        ssb.setSpan((object : ClickableSpan(){
            override fun onClick(v: View) {

            }
        }),3,9,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        agreeVip.setText(ssb)
    }

    private fun setView() {
        inflate(context, R.layout.layout_vip_parties,this)
    }

    fun setCallback(callback: Callback) {
        callBack = callback
    }


    interface Callback{

        fun onClickProtocol(str: String, protocolName: String)

    }

    fun onClick(str:String,protocolName: String) {
        callBack?.onClickProtocol(str, protocolName)
    }
}
