/*
 * Full-screen, focusable popup whose content is inflated from the subclass layout while the base
 * constructor runs.
 */
package com.lantavan.jingyangmicrocomputer.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.lantavan.jingyangmicrocomputer.R

abstract class BasePopupWindow (protected val context: Context): PopupWindow(){
    /**
     * This runs inside the superclass constructor, so getPopView and initView are called before
     * the subclass's own properties are initialised.
     */
    init {
        contentView= LayoutInflater.from(context).inflate(getPopView(),null)
        setViewConfig()
        initView()

    }
    protected fun setViewConfig(){
        width=ViewGroup.LayoutParams.MATCH_PARENT
        height=ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        // With the popup focusable and outside touches off, it takes input until it is dismissed.
        isFocusable = true
        animationStyle= R.style.Widget_AppCompat_PopupWindow
    }
    protected abstract fun getPopView():Int
    protected abstract fun  initView()
}
