/*
 * Draws a rounded speech-bubble label with a small triangular pointer on its top edge. onDraw
 * builds one Path clockwise from the top-left: along the top edge with the triangle inserted,
 * around four arcs of dp_8 radius, then closed. It strokes that path with a blue border and then
 * fills it with a light colour. The fill comes second, so it covers the inner half of the stroke.
 * The pointer tip sits at half the width unless an attribute gives its x position.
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

class LabelPop(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    val borderColor = Color.parseColor("#7DAFEA")
    val backColor = Color.parseColor("#EAF4FF")
    val borderWidth = context.resources.getDimensionPixelSize(R.dimen.dp_1).toFloat()
    val paint = Paint()
    val triangleHeight = context.resources.getDimensionPixelSize(R.dimen.dp_6).toFloat()
    /**
     * -1 means no position was set, and onDraw then centres the tip.
     */
    var triangleStartX = -1

    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.LabelPop)
        triangleStartX = array.getDimensionPixelOffset(0, -1)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        var radius = context.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()

        // These locals shadow the View's width and height and pull the right and bottom edges 2.5
        // px inward.
        var width = width - 2.5f
        var height = height - 2.5f
        var path = Path()
        var middleWidth = width / 2
        if (triangleStartX != -1) {
            middleWidth = triangleStartX.toFloat()
        }
        //绘制三角形
        path.moveTo(2.5f + radius, triangleHeight)
        // Example for a 200×60 view, with dp_6 at 6 px and dp_8 at 8 px: width becomes 197.5, so
        // the tip is at (98.75, 0). The base runs from 95.75 to 101.75 at y = 6, and the body
        // spans y = 6 to 57.5.
        path.lineTo(middleWidth - triangleHeight / 2, triangleHeight)
        path.lineTo(middleWidth, 0f)
        path.lineTo(middleWidth + triangleHeight / 2, triangleHeight)
        path.lineTo(width - radius, triangleHeight)
        // Top-right corner, sweeping from 270° to 360°.
        path.arcTo(
            RectF(
                width - radius * 2,
                triangleHeight,
                width,
                triangleHeight + radius * 2
            ), 270f, 90f
        )
        path.lineTo(width, height - radius)
        path.arcTo(
            RectF(
                width - radius * 2,
                height - radius * 2,
                width, height
            ), 0f, 90f
        )
        path.lineTo(radius, height)
        path.arcTo(
            RectF(
                2.5f,
                height - radius * 2,
                radius * 2,
                height
            ), 90f, 90f
        )
        // Goes up the left edge, then the 180° to 270° arc joins back to the top edge near the
        // start point.
        path.lineTo(2.5f, 2.5f + radius + triangleHeight)
        path.arcTo(
            RectF(
                2.5f,
                triangleHeight, radius * 2 + 2.5f,
                radius * 2 + triangleHeight
            ), 180f, 90f
        )
        path.close()

        paint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            color = borderColor
        }
        canvas?.drawPath(path, paint)
        paint.apply {
            style = Paint.Style.FILL
            color = backColor
        }
        // The same path is reused for the fill, so border and background share one outline.
        canvas?.drawPath(path, paint)
    }
}
