/*
 * Paints a rounded-rectangle background whose look depends on a selected flag. When selected, it
 * fills with one colour and strokes a border in another. When not selected, it fills with a
 * separate colour and strokes a lighter border only if an attribute asks for it. Colours, corner
 * radius, the border switch and the initial state are read once from styled attributes at
 * construction. setSelect flips the flag and invalidates, so the next onDraw takes the other
 * branch.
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

class ItemVipSelectorBackView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {
    /**
     * One Paint is shared by every draw helper. Each helper sets the style and colour it needs
     * before drawing, because the previous helper leaves its own settings on the Paint.
     */
    private val mPaint = Paint()

    //是否被选中
    private var isSelect: Boolean = false

    //绘制的背景颜色
    private var mBackColor: Int = Color.parseColor("#ffffff")

    //绘制的背景颜色未被选择时
    private var mBackUnColor: Int = Color.parseColor("#ffffff")

    //绘制的边框
    private var mBorderColor: Int = Color.parseColor("#ffffff")

    private val borderWidth: Int = context.resources.getDimensionPixelSize(R.dimen.dp_1)
    private val unBorderWidth: Int = context.resources.getDimensionPixelSize(R.dimen.dp_1)
    private var mUnBorderColor: Int = Color.parseColor("#efefef")
    private val unBorderColor: Int = Color.parseColor("#efefef")
    private var borderRound: Float = 0f
    private var isDrawUnBorder: Boolean = false

    /**
     * Attributes are read by position (0, 2, 3, 4, 5, 7, 8) in the ItemSelectorBackView styleable,
     * so these indices must match the order the attributes are declared in. The second argument of
     * each call is the value used when the attribute is absent.
     */
    init {
        val array =
            context.obtainStyledAttributes(attributeSet, R.styleable.ItemSelectorBackView)
        mBackColor = array.getColor(0, Color.parseColor("#F2F7FD"))
        mBorderColor = array.getColor(3, Color.parseColor("#7DAFEA"))
        borderRound =array.getDimension(4,context.resources.getDimension(R.dimen.dp_0))
        isDrawUnBorder = array.getBoolean(7,false)
        mBackUnColor = array.getColor(2,Color.parseColor("#ffffff"))
        mUnBorderColor = array.getColor(5,Color.parseColor("#efefef"))
        isSelect = array.getBoolean(8,false)
        // Recycle only after all reads; the TypedArray must not be touched afterwards.
        array.recycle()
    }

    /**
     * The canvas is nullable and every draw goes through canvas?., so a null canvas draws nothing.
     */
    override fun onDraw(canvas: Canvas?) {
        if (isSelect) {
            onDrawSelecte(canvas)
        } else {
            onDrawUnSelecte(canvas)
        }
    }

    //如果没被选中
    private fun onDrawUnSelecte(canvas: Canvas?) {
        onDrawBackUnSelecte(canvas)
    }

    //如果没选中需要是否显示边框
    private fun onDrawBackUnSelecte(canvas: Canvas?) {
        // The fill is drawn before the optional stroke, so the border lies on top of the
        // background.
        mPaint.style = Paint.Style.FILL
        mPaint.color = mBackUnColor
        mPaint.isAntiAlias = true
        canvas?.apply {
            drawRoundRect(getRectf(),borderRound,borderRound,mPaint)
        }
        // The border uses the same rect and radius as the fill, so it traces the filled outline
        // exactly.
        if(isDrawUnBorder){
            mPaint.style = Paint.Style.STROKE
            mPaint.color = mUnBorderColor
            mPaint.strokeWidth = unBorderWidth.toFloat()
            mPaint.isAntiAlias = true
            canvas?.apply {
                drawRoundRect(getRectf(),borderRound,borderRound,mPaint)
            }
        }
    }

    private fun onDrawSelecte(canvas: Canvas?) {
        // Background first, then border; reversing the order would let the fill cover the inner
        // half of the stroke.
        onDrawBack(canvas)
        onDrawBorder(canvas)
    }

    //绘制角标
    private fun onDrawMark(canvas: Canvas?) {
        //绘制角标背景
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.parseColor("#1C7CEE")
        // Builds a wedge in the bottom-right corner: down the right edge, around the rounded
        // corner, then left along the bottom, closed by a diagonal. Example with width 100, height
        // 60, lenght 24 px and borderRound 8: start (97.5, 33.5), line to (97.5, 53.5), arc in
        // (89.5, 49.5, 97.5, 57.5) from 0° to 90° ending at (93.5, 57.5), line to (73.5, 57.5),
        // then close back to the start.
        val path = Path()
        val lenght =
            context.resources.getDimensionPixelSize(com.lantavan.jingyangmicrocomputer.R.dimen.dp_24)
        path.apply {
            //moveTo表示起点
            moveTo(width - 2.5f, height - 2.5f - lenght)
            lineTo(width - 2.5f, height - 2.5f - borderRound / 2)
            arcTo(
                RectF(
                    width - 2.5f - borderRound,
                    height - 2.5f - borderRound,
                    width - 2.5f,
                    height - 2.5f
                ),
                0f,
                90f
            )
            lineTo(width - 2.5f - lenght, height - 2.5f)
            close()
        }
        canvas?.drawPath(path, mPaint)
        //绘制角标上的勾
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth =
            context.resources.getDimensionPixelSize(R.dimen.dp2).toFloat()
        // The same Path is reset and reused for the tick, which is drawn as a round-capped white
        // stroke through three points measured back from the bottom-right corner.
        path.reset()
        path.apply {
            moveTo(
                width.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_13),
                height.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_9)
            )
            lineTo(
                width.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_11),
                height.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_6)
            )
            lineTo(
                width.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_5),
                height.toFloat() - context.resources.getDimensionPixelSize(R.dimen.dp_12)
            )
        }
        canvas?.drawPath(path, mPaint)
    }

    //绘制组件的背景颜色
    private fun onDrawBack(canvas: Canvas?) {
        mPaint.style = Paint.Style.FILL
        mPaint.color = mBackColor
        mPaint.isAntiAlias = true
        canvas?.apply {
            drawRoundRect(getRectf(),borderRound,borderRound,mPaint)
        }

    }

    //绘制边框
    private fun onDrawBorder(canvas: Canvas?) {
        mPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = mBorderColor
            strokeWidth = borderWidth.toFloat()
        }
        canvas?.apply {
            drawRoundRect(getRectf(),borderRound,borderRound,mPaint)
        }

    }

    /**
     * The outline is inset 2.5 px on every side, so half of a stroke centred on it still falls
     * inside the view bounds. A new RectF is made on each call.
     */
    private fun getRectf(): RectF {
        return RectF(2.5f, 2.5f, width - 2.5f, height - 2.5f)
    }

    /**
     * This always invalidates, even when the value is unchanged.
     */
    fun setSelect(select: Boolean) {
        isSelect = select
        invalidate()
    }
}
