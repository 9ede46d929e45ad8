/*
 * Builds a wrapping row of checkbox tags inside a FlexboxLayout and reports taps by position. The
 * init block inflates view_tag_views and binds flMain, so appendTag and clearAll rely on
 * construction having finished. appendTag adds one inflated view_tag per model, and clearAll
 * empties the row.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R

class TagViews @JvmOverloads constructor(context: Context,attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Kotlin runs initializers in declaration order, so this runs before the mListener initializer
     * below; initView therefore touches only flMain.
     */
    init {
        initView()
    }

    private var mListener:OnTagSelectListener?=null
    abstract class OnTagSelectListener{
        abstract fun onSelect(positions:Int)
    }

    fun setListener(listener: OnTagSelectListener) {
        this.mListener = listener
    }
    lateinit var flMain: FlexboxLayout
    data class TagModel(val value:String,val isChecked:Boolean)
    /**
     * The index is the position within this call's array, so a second call starts counting again
     * at 0. A tap toggles the box itself, and the listener receives only the index; the TagModel
     * is left unchanged.
     */
    fun appendTag(tags:Array<TagModel>){
        tags.forEachIndexed { index, tagModel ->
            val view = LayoutInflater.from(context).inflate(R.layout.view_tag,flMain,false)
            view.findViewById<CheckBox>(R.id.cb_tag).also {
                it.text = tagModel.value
                it.isChecked = tagModel.isChecked
                it.setOnClickListener {
                    mListener?.onSelect(index)
                }
            }
            flMain.addView(view)
        }
    }

    fun clearAll(){
        flMain.removeAllViews()
    }

    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.view_tag_views,this)
        flMain = findViewById(R.id.fl_main)
    }
}
