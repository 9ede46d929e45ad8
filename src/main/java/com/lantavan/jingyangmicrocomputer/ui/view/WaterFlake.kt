/*
 * Lays out one round text bubble per WaterModel across the middle of this frame and can animate
 * all of them into a target view. setModelList stores the models and the target, then posts
 * addBubbles so the frame's size is known. addBubbles drops the previous bubbles and adds new
 * ones, recording them in mBubbles. showCollect(true) moves each recorded bubble toward the target
 * while fading and shrinking it. Each bubble removes itself from the frame and from mBubbles when
 * its animation ends.
 */
package com.lantavan.jingyangmicrocomputer.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.WaterModel

/**
 * 签到页的糖豆气泡：每个 WaterModel 一个圆形气泡，点击气泡回调 setOnWaterItemListener；
 * showCollect(true) 时气泡飞向 setModelList 传入的目标控件并消失。
 */
class WaterFlake(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var mListener: ((WaterModel) -> Unit)? = null
    private val mModelList: MutableList<WaterModel> = ArrayList()
    /**
     * Bubble views currently in the frame; addBubbles resets it and the collect animations remove
     * from it.
     */
    private val mBubbles: MutableList<View> = ArrayList()
    private var mTargetView: View? = null

    fun setOnWaterItemListener(listener: (WaterModel) -> Unit) {
        mListener = listener
    }

    fun setModelList(modelList: MutableList<WaterModel>, targetView: View?) {
        mTargetView = targetView
        mModelList.clear()
        mModelList.addAll(modelList)
        // 布局完成后才知道气泡的位置
        post { addBubbles() }
    }

    fun showCollect(isCollect: Boolean) {
        // showCollect(false) does nothing.
        if (!isCollect) return
        val target = mTargetView
        for (bubble in ArrayList(mBubbles)) {
            // 目标控件相对本控件的位移
            var dx = 0f
            // Without a target, the bubble simply rises by this frame's height.
            var dy = -height.toFloat()
            if (target != null) {
                val targetLoc = IntArray(2)
                val bubbleLoc = IntArray(2)
                target.getLocationInWindow(targetLoc)
                bubble.getLocationInWindow(bubbleLoc)
                // Centre-to-centre offset in window coordinates, which translationXBy and
                // translationYBy add to the bubble's current translation.
                dx = (targetLoc[0] + target.width / 2 - bubbleLoc[0] - bubble.width / 2).toFloat()
                dy = (targetLoc[1] + target.height / 2 - bubbleLoc[1] - bubble.height / 2).toFloat()
            }
            bubble.animate().translationXBy(dx).translationYBy(dy).alpha(0f).scaleX(0.3f).scaleY(0.3f)
                .setDuration(COLLECT_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeView(bubble)
                        mBubbles.remove(bubble)
                    }
                }).start()
        }
    }

    private fun addBubbles() {
        for (bubble in mBubbles) removeView(bubble)
        mBubbles.clear()
        val size = dp2px(BUBBLE_SIZE_DP)
        val count = mModelList.size
        mModelList.forEachIndexed { index, model ->
            val bubble = TextView(context).apply {
                text = model.content
                gravity = Gravity.CENTER
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.white))
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ContextCompat.getColor(context, R.color.colorAccent))
                }
                setOnClickListener { mListener?.invoke(model) }
            }
            val params = LayoutParams(size, size)
            // 气泡在宽度上均匀分布，垂直居中
            params.leftMargin = ((width - size) * (index + 1) / (count + 1)).coerceAtLeast(0)
            params.topMargin = ((height - size) / 2).coerceAtLeast(0)
            addView(bubble, params)
            mBubbles.add(bubble)
        }
    }

    private fun dp2px(dp: Int): Int {
        // Rounds to the nearest pixel: 48 dp at density 3.0 gives 144.5, which truncates to 144.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        private const val BUBBLE_SIZE_DP = 48
        private const val COLLECT_DURATION = 800L
    }
}
