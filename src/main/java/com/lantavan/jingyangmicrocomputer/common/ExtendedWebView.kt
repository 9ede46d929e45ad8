/*
 * WebView for use inside a scrolling page. When a vertical scroll is clamped at the page's top or
 * bottom, it lets the parent intercept touches again, so the outer container carries on with the
 * gesture.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 商品详情用的 WebView，放在可滚动的页面里：页面自己滚到顶或底时，把滑动交还给外层。
 */
class ExtendedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // 已到边界，允许外层滚动
        if (clampedY) {
            parent?.requestDisallowInterceptTouchEvent(false)
        }
    }
}
