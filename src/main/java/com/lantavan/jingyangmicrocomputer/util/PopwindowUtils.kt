/*
 * Dims the whole window of the activity behind a popup by setting its alpha to 0.6, and restores 1
 * when the popup closes. Both calls first find the activity from whatever context they are given.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * 弹窗显示时压暗所在页面，关闭后恢复
 */
object PopwindowUtils {

    private const val MASK_ALPHA = 0.6f
    private const val DEFAULT_ALPHA = 1f

    fun setMaskAlpha(context: Context) {
        setWindowAlpha(context, MASK_ALPHA)
    }

    fun setDetaultAlpha(context: Context) {
        setWindowAlpha(context, DEFAULT_ALPHA)
    }

    /**
     * A context that belongs to no activity has no window to dim.
     */
    private fun setWindowAlpha(context: Context, alpha: Float) {
        val activity = findActivity(context) ?: return
        // The attributes must be assigned back to the window, because changing the object alone
        // does not update it.
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until it reaches an Activity. An
     * application or service context ends the loop with null.
     */
    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) {
                return c
            }
            c = c.baseContext
        }
        return null
    }
}
