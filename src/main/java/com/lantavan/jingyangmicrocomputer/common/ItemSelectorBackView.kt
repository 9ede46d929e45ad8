/*
 * A custom View that draws a selectable card background. The card is a rounded rectangle inset
 * 2.5px from the edges. When unselected it draws a plain fill and, optionally, a grey outline.
 * When selected it draws a fill and a colored border, and it can add a blue corner tab with a
 * white check. Colors and flags come from XML attributes at construction, and setSelect switches
 * state and redraws. All steps share one Paint, so each step sets its style and color before it
 * draws.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lantavan.jingyangmicrocomputer.R

class ItemSelectorBackView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {

    /**
     * Shared by every draw step; a step that skips setting style or color inherits whatever the
     * previous step left.
     */
    private val mPaint = Paint()
    private var mBackColor = Color.parseColor("#ffffff")
    private var mBorderColor = Color.parseColor("#ffffff")
    private var mBackUnColor = Color.parseColor("#ffffff")
    private val borderWidth =  context.resources.getDimensionPixelSize(R.dimen.dp_1)
    private var isDrawMark = true
    private val unBorderWidth = context.resources.getDimensionPixelSize(R.dimen.dp_1)
    private val unBorderColor = Color.parseColor("#E1E1E1")

    private var borderRound = 0f //圆角
    private var isSelect = false //是否被选中

    private var isDrawUnBorder = false


    init {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.ItemSelectorBackView)

        // Attributes are read by index within the ItemSelectorBackView styleable; each default
        // applies when the attribute is absent from XML.
        mBackColor = typedArray.getColor(0, Color.parseColor("#F2F7FD"))
        mBorderColor = typedArray.getColor(3, Color.parseColor("#7DAFEA"))
        borderRound = typedArray.getDimension(4, context.resources.getDimension(R.dimen.dp_0))
        isDrawUnBorder = typedArray.getBoolean(7, false)
        mBackUnColor = typedArray.getColor(2, Color.parseColor("#ffffff"))
        isSelect = typedArray.getBoolean(8, false)
        isDrawMark = typedArray.getBoolean(6, true)
        // TypedArray must be recycled after reading; no values are read from it afterwards.
        typedArray.recycle()
    }


    /**
     * Selected with the mark flag draws back, border and mark; selected without it draws only back
     * and border; unselected draws only the unselected fill and the optional outline.
     */
    override fun onDraw(canvas: Canvas?) {
        if (isSelect) {
            if (!isDrawMark) {
                onDrawSelecte2(canvas)
            } else {

                onDrawSelecte(canvas)
            }
        } else {
            onDrawUnSelecte(canvas)
        }


    }

    private fun onDrawUnSelecte(canvas: Canvas?) {
        onDrawBackUnSelecte(canvas)
    }

    private fun onDrawBackUnSelecte(canvas: Canvas?) {
        // The fill is painted first, so the outline is drawn whole on top of it.
        mPaint.style = Paint.Style.FILL
        mPaint.color = mBackUnColor
        mPaint.isAntiAlias = true
        canvas?.drawRoundRect(getRectf(), borderRound, borderRound, mPaint)
        if (isDrawUnBorder) {
            mPaint.style = Paint.Style.STROKE
            mPaint.color = unBorderColor
            mPaint.strokeWidth = unBorderWidth.toFloat()
            mPaint.isAntiAlias = true
            canvas?.drawRoundRect(getRectf(), borderRound, borderRound, mPaint)
        }
    }

    private fun onDrawSelecte(canvas: Canvas?) {
        onDrawBack(canvas)
        onDrawBorder(canvas)
        onDrawMark(canvas)
    }

    private fun onDrawSelecte2(canvas: Canvas?) {
        onDrawBack(canvas)
        onDrawBorder(canvas)
    }

    private fun onDrawMark(canvas: Canvas?) {

        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.parseColor("#1C7CEE")
        var path = Path()

        // Same 2.5px inset as getRectf, so the tab lines up with the border's corner.
        var linePadding = 2.5f
        var markRoundLineP = context.resources.getDimensionPixelSize(R.dimen.dp_24)

        // For example, with width 200, height 100, borderRound 20 and markRoundLineP 48: start at
        // (197.5, 49.5), go down to (197.5, 87.5), arc with radius 10 to (187.5, 97.5), go left to
        // (149.5, 97.5), and close back to the start, which gives a triangle whose corner is
        // rounded.
        path.moveTo(this.width - linePadding, this.height - linePadding - markRoundLineP)

        path.lineTo(this.width - linePadding, this.height - linePadding - (borderRound / 2))
        path.arcTo(
            RectF(
                this.width - linePadding - borderRound,
                this.height - linePadding - borderRound,
                this.width - linePadding,
                this.height - linePadding
            ), 0f, 90f
        )

        path.lineTo(this.width - linePadding - markRoundLineP, this.height - linePadding)
        path.close()
        canvas?.drawPath(path, mPaint)

        // The path is reset and reused; the check is drawn as a white round-capped stroke over the
        // blue tab.
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp2).toFloat()

        path.reset()
        // The three check points are offsets from the bottom-right corner, so the check stays in
        // the tab at any view size.
        path.moveTo(
            this.width.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_13),
            this.height.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_9)
        )
        path.lineTo(
            this.width.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_11),
            this.height.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_6)
        )
        path.lineTo(
            this.width.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_5),
            this.height.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_12)
        )


        canvas?.drawPath(path, mPaint)


    }

    private fun onDrawBack(canvas: Canvas?) {
        mPaint.style = Paint.Style.FILL
        mPaint.color = mBackColor
        mPaint.isAntiAlias = true
        canvas?.drawRoundRect(getRectf(), borderRound, borderRound, mPaint)
    }

    private fun onDrawBorder(canvas: Canvas?) {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE

        mPaint.color = mBorderColor
        mPaint.strokeWidth = borderWidth.toFloat()

        canvas?.drawRoundRect(getRectf(), borderRound, borderRound, mPaint)
    }

    /**
     * 获取rectf
     *
     * @return RectF
     */
    private fun getRectf(): RectF {
        // The inset keeps strokes from being clipped at the view bounds, e.g. width 100 gives left
        // 2.5 and right 97.5.
        return RectF(2.5f, 2.5f, this.width - 2.5f, this.height - 2.5f)
    }

    fun setSelect(isSelect: Boolean) {
        // invalidate schedules onDraw, so the new state shows on the next frame.
        this.isSelect = isSelect
        invalidate()
    }

}
