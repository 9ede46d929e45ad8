/*
 * Provides a banner page indicator: a fixed-size grey pill with "current / total" written in white
 * inside it. onMeasure always ends by setting the size to dp_40 × dp_20, whatever the parent's
 * specs. It also sets the end radius (circle) that onDraw uses. onDraw reads the current position
 * and page count from the base class's config on each frame, so no state is kept between frames.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import com.lantavan.jingyangmicrocomputer.R
import com.youth.banner.indicator.BaseIndicator

class MyIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseIndicator(context, attrs, defStyleAttr){
    var rectF: RectF = RectF()
    /**
     * circle is 1 until onMeasure overwrites it. onDraw depends on the three size fields set
     * there, and layout normally runs before drawing.
     */
    var circle = 1f
    var borderWidth = 0f
    var borderHeight = 0f
    val boderPaint = Paint()
    val textPaint = Paint()
    val textPaint2 = Paint()
    init {
        //边框颜色
        boderPaint.color = Color.parseColor("#999999")
        boderPaint.style = Paint.Style.FILL
        boderPaint.isAntiAlias = true

        textPaint.color = Color.WHITE
        textPaint.textSize = resources.getDimension(R.dimen.sp_14)
        textPaint.textAlign = Paint.Align.LEFT

        // The second text paint is smaller and is used only for the total count.
        textPaint2.color = Color.WHITE
        textPaint2.textSize = resources.getDimension(R.dimen.sp_10)
        textPaint2.textAlign = Paint.Align.LEFT
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        circle = context.resources.getDimension(R.dimen.dp_8)
        borderWidth = context.resources.getDimension(R.dimen.dp_40)
        borderHeight = context.resources.getDimension(R.dimen.dp_20)
        setMeasuredDimension(borderWidth.toInt(), borderHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Outline for a 40×20 px pill with circle 8: a top line from x 8 to 32, a right
        // half-ellipse in (24, 0, 40, 20), a bottom line back to x 8, and a left half-ellipse in
        // (0, 0, 16, 20). The end ovals are 16 wide and 20 tall, not circles.
        var path = Path()
        //移动起点
        path.moveTo(circle,0f)
        //画线
        path.lineTo(borderWidth - circle, 0f)
        //右侧圆角
        path.arcTo(
            RectF(
                borderWidth - circle * 2,
                0f,
                borderWidth,
                borderHeight
            ), 270f, 180f
        )
        //画线
        path.lineTo(circle, borderHeight)
        //左侧圆角
        path.arcTo(
            RectF(
                0f,
                0f,
                circle * 2,
                borderHeight
            ), 90f, 180f
        )
        path.close()
        //绘制边框
        canvas.drawPath(path, boderPaint)
        // Total number of pages, drawn at the right.
        val count = config.indicatorSize
        // The size is reset to sp_14 on every frame because it is lowered to sp_12 below for the
        // slash. Without this reset, the position digit would shrink after the first frame.
        textPaint.textSize = context.resources.getDimension(R.dimen.sp_14)
        //画当前位置
        canvas.drawText(
            (config.currentPosition + 1).toString(),
            circle + offsetLength,
            borderHeight / 4 * 3,
            textPaint
        )
        // Example at 40×20 px with dp2 = 2 px: position 0 of 5 draws "1" at x = 10, "/" at x = 18
        // and "5" at x = 24. All three share the baseline at three quarters of the height, y = 15.
        textPaint.textSize = context.resources.getDimension(R.dimen.sp_12)
        canvas.drawText(
            "/",
            borderWidth / 2 - offsetLength,
            borderHeight / 4 * 3,
            textPaint
        )
        //绘制总数量
        canvas.drawText(
            count.toString(),
            borderWidth - 2 * circle,
            borderHeight / 4 * 3,
            textPaint2
        )
    }

    /**
     * This is read from resources on every access, not cached.
     */
    val offsetLength: Float
        get() = resources.getDimension(R.dimen.dp2)
}
