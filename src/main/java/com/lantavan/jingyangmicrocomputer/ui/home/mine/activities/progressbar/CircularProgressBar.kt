/*
 * Draws the grey ring in full and then the progress arc, clockwise from the top, in a square
 * centred in the view. Setting progress clamps it and triggers a redraw.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 跑步活动的圆形进度条
 * A grey ring with the done part drawn over it clockwise from the top.
 * progress is a percentage (0..100); values outside are clamped.
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : View(context, attributeSet) {

    /**
     * 8dp converted to pixels with the screen density.
     */
    private val strokeWidth = 8 * context.resources.displayMetrics.density
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        color = Color.parseColor("#E8E8E8")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#1C7CEE")
    }
    private val rect = RectF()

    var progress: Float = 0f
        set(value) {
            // Clamps the value: 120 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        val size = Math.min(width, height).toFloat()
        val left = (width - size) / 2
        val top = (height - size) / 2
        // The rect is inset by half the stroke so the ring is not clipped. For a 200×100 view with
        // a 16 px stroke: size 100, left 50, and rect (58, 8, 142, 92).
        rect.set(left + half, top + half, left + size - half, top + size - half)
        canvas.drawArc(rect, 0f, 360f, false, backPaint)
        // -90° is 12 o'clock, so progress 25 sweeps 90° and ends at 3 o'clock.
        canvas.drawArc(rect, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
