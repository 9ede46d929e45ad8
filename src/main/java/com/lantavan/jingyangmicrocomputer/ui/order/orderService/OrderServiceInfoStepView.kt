/*
 * Shows a four-stage progress indicator whose stages fill in up to a current index. The layout is
 * inflated into this frame, and initView gathers one label image and one checkbox per stage in
 * matching order. Each call to setStepViewIndex stores the index and redraws all stages through
 * updateStepView.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import com.lantavan.jingyangmicrocomputer.R

class OrderServiceInfoStepView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    val mImgs = mutableListOf<ImageView>()
    val mCheckBoxs = mutableListOf<CheckBox>()
    var stepIndex = 0

    /**
     * Inflating must come first so that findViewById in initView can find the children, and the
     * lists must be filled before updateStepView, which otherwise has nothing to update.
     */
    init {
        View.inflate(context, R.layout.view_order_service_info_step,this)
        initView()
        updateStepView()
    }

     private fun initView() {
        mImgs.addAll(mutableListOf(
            findViewById<ImageView>(R.id.iv_action_label),
            findViewById<ImageView>(R.id.iv_action_shop_label),
            findViewById<ImageView>(R.id.iv_action_get_label),
            findViewById<ImageView>(R.id.iv_action_result_label)
        ))

         mCheckBoxs.addAll(
             mutableListOf(
                 findViewById<CheckBox>(R.id.cb_action),
                 findViewById<CheckBox>(R.id.cb_action_shop),
                 findViewById<CheckBox>(R.id.cb_action_get),
                 findViewById<CheckBox>(R.id.cb_action_result)
             )
         )
    }

    /**
     * Values at or above the stage count check every box, and values of zero or below hide every
     * image.
     */
    fun setStepViewIndex(position: Int) {
        stepIndex = position
        updateStepView()
    }

    /**
     * For example, with stepIndex 2, images 0 and 1 are visible while 2 and 3 are gone, and
     * checkboxes 0 to 2 are checked while 3 is not. The current stage's box is checked but its
     * image stays hidden.
     */
    private fun updateStepView() {
        mImgs.withIndex().forEach {
            if (it.index < stepIndex) {
                it.value.visibility = View.VISIBLE
            } else {
                it.value.visibility = View.GONE
            }
        }

        mCheckBoxs.withIndex().forEach {
            it.value.isChecked = it.index <= stepIndex
        }
    }

}
