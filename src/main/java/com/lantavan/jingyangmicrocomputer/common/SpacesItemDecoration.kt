/*
 * Leaves a gap after every RecyclerView item except the last and fills it with a colour.
 * getItemOffsets reserves mSpace pixels below each item, or to its right in horizontal
 * orientation. onDraw paints a rectangle over the same gap, inset along the other axis by the
 * converted paddings. Until a setParam variant runs, mSpace is 0, so nothing is reserved or drawn.
 * Each setter returns this so calls can be chained.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R

/**
 * 列表间隔线：每两项之间留出 mSpace 像素，并用颜色填充；左右边距以 dp 计。
 * orientation 为 LinearLayoutManager.HORIZONTAL(0) 时间隔在项的右侧。
 */
class SpacesItemDecoration @JvmOverloads constructor(
    private val context: Context?,
    private val orientation: Int = LinearLayoutManager.VERTICAL
) : RecyclerView.ItemDecoration() {

    private var mSpace = 0
    private var mLeftPadding = 0
    private var mRightPadding = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /** 0.5dp 的灰色分割线 */
    fun setDefaultParam(): SpacesItemDecoration {
        return setParam(R.color.divider_color, dip2px(0.5f), 0f, 0f)
    }

    /** 10dp 的背景色间隔 */
    fun setDefaultParamBackground(): SpacesItemDecoration {
        return setParam(R.color.default_background, dip2px(10f), 0f, 0f)
    }

    fun setParam(@ColorRes color: Int, space: Int): SpacesItemDecoration {
        return setParam(color, space, 0f, 0f)
    }

    /**
     * space must already be in pixels, while the paddings are given in dp and converted here. With
     * a null context the paint keeps its previous colour.
     */
    fun setParam(@ColorRes color: Int, space: Int, leftPadding: Float, rightPadding: Float): SpacesItemDecoration {
        mSpace = space
        mLeftPadding = dip2px(leftPadding)
        mRightPadding = dip2px(rightPadding)
        context?.let { mPaint.color = ContextCompat.getColor(it, color) }
        return this
    }

    fun dip2px(dpValue: Float): Int {
        // Without a context, the system density is used. Adding 0.5 before truncating rounds to
        // the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
        val scale = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // 最后一项之后不留间隔
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // Any orientation value other than HORIZONTAL is treated as vertical.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, mSpace, 0)
        } else {
            outRect.set(0, 0, 0, mSpace)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (mSpace <= 0) return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Uses the same skip rule as getItemOffsets, so paint only lands in space that was
            // actually reserved.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The rectangle starts just past the child's margin. In horizontal mode, mLeftPadding
            // and mRightPadding inset the top and bottom of the rectangle instead.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                val left = child.right + params.rightMargin
                c.drawRect(
                    left.toFloat(), (parent.paddingTop + mLeftPadding).toFloat(),
                    (left + mSpace).toFloat(), (parent.height - parent.paddingBottom - mRightPadding).toFloat(), mPaint
                )
            } else {
                val top = child.bottom + params.bottomMargin
                c.drawRect(
                    (parent.paddingLeft + mLeftPadding).toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight - mRightPadding).toFloat(), (top + mSpace).toFloat(), mPaint
                )
            }
        }
    }
}
