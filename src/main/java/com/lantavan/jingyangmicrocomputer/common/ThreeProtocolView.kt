/*
 * Shows a login notice with two tappable agreement titles and a WeChat-login button, and passes
 * taps to a Callback. Construction stores the attribute set, inflates layout_three_parties, then
 * builds the notice text according to the showVip attribute. The attribute set must be stored
 * before setProtocolView runs, because that method reads the property. Taps on a title reach
 * onClick, which hands the link and the title name to the callback registered through setCallback.
 * When no callback is set, every tap is dropped.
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

class ThreeProtocolView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet) {
    val attributeSet:AttributeSet
    private var callBack: Callback? = null
    init {
        this.attributeSet = attributeSet
        setView()
        setProtocolView()
        // With no callback registered, this tap does nothing.
        findViewById<TextView>(R.id.tv_weixin_login).setOnClickListener {
            callBack?.onClickWeixin()
        }
    }

    private fun setProtocolView() {
        val agreeVip = findViewById<TextView>(R.id.agree)
        // Without LinkMovementMethod the ClickableSpans below would still be drawn but would not
        // respond to taps.
        agreeVip.setMovementMethod(LinkMovementMethod.getInstance())
        val ssb = SpannableStringBuilder()
        // 获取属性
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ThreeProtocolView)
        val needVip = typedArray.getBoolean(R.styleable.ThreeProtocolView_showVip, false)
        typedArray.recycle()
        ssb.append("登录即代表您已阅读并同意《用户协议》以及《隐私政策》")
        // setSpan(what: Any, start: Int, end: Int, flags: Int)
        // what 我们想要显示显示什么样式
        // start 开始位置（位置从0开始，包括0）
        // end 结束位置（位置从0开始，不包括end本身）
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  spans会被独占，所以前后添加字符，不会应用效果
        // Spanned.SPAN_INCLUSIVE_INCLUSIVE  包括前端和后端

        //登录即代表您已阅读并同意《用户协议》以及《隐私政策》
        //  0           12                   18      20
        // 0-11是不加色的
        val notColorSpan = ForegroundColorSpan(Color.parseColor("#999999"))
        // The text is 26 characters long: 0-11 is the plain lead-in, 12-17 the first bracketed
        // title, 18-19 the joining word, and 20-25 the second title.
        ssb.setSpan(notColorSpan, 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val midColorSpan = ForegroundColorSpan(Color.parseColor("#999999"))
        ssb.setSpan(midColorSpan, 18, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 《用户协议》
        val userColorSpan = ForegroundColorSpan(Color.parseColor("#1C7CEE"))
        ssb.setSpan(userColorSpan, 12,18,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacyColorSpan = ForegroundColorSpan(Color.parseColor("#1C7CEE"))
        ssb.setSpan(privacyColorSpan, 20,26,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        ssb.setSpan((object : ClickableSpan(){
            override fun onClick(v: View) {
                onClick("https://admin.app-portal.example/portal/index/userProtocol.html","用户协议")
            }
        }),12,18,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 《隐私政策》
        ssb.setSpan((object :ClickableSpan() {
            override fun onClick(v: View) {
                onClick("https://admin.app-portal.example/portal/index/privacyProtocol.html","隐私协议")
            }
        }),20,26,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // When showVip is false or absent, characters 12 through 20 are deleted, shrinking the
        // text from 26 to 17 characters. Spans wholly inside the cut are dropped, and the rest
        // shift left with the remaining text.
        if (!needVip){
            ssb.removeRange(12,21)
        }
        agreeVip.setText(ssb)
    }

    private fun setView() {
        inflate(context, R.layout.layout_three_parties,this)
    }

    fun setCallback(callback: Callback) {
        callBack = callback
    }


    interface Callback{
        fun onClickWeixin()

        fun onClickProtocol(str: String, protocolName: String)

    }

    /**
     * Public so the span handlers can call it; it passes the link and the title name on to the
     * callback.
     */
    fun onClick(str:String,protocolName: String) {
        callBack?.onClickProtocol(str, protocolName)
    }
}
