/*
 * ViewPager whose swiping can be switched off with one flag. When the flag is false, both touch
 * hooks return false without calling the superclass, so drags are ignored. Page changes made in
 * code are not affected.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 可关闭左右滑动的 ViewPager：setIsCanScroll(false) 后只能通过 setCurrentItem 切换页面。
 */
class MyViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var isCanScroll = true

    fun setIsCanScroll(isCanScroll: Boolean) {
        this.isCanScroll = isCanScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return isCanScroll && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return isCanScroll && super.onTouchEvent(ev)
    }
}
