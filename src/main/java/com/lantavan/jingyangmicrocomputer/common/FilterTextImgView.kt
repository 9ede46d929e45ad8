/*
 * Inflates a text label with a dropdown arrow and reads the initial label from the view's first
 * styleable attribute. setChoose switches between two looks: the selected look uses the primary
 * color, a selected arrow and bold text, and the unselected look uses the default color, a plain
 * arrow and normal text. DoctorFilterView calls setChoose when its popups open and close.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R

// 带下拉箭头、可切换选中样式的筛选文字按钮
class FilterTextImgView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {
    /**
     * Lateinit, but assigned in initView during init, so both are ready once construction ends.
     */
    lateinit var tvName: TextView
    lateinit var ivArrow: ImageView
    /**
     * Starts false, yet no style is applied until setChoose is called, so the first look comes
     * from the layout itself.
     */
    var mIsChoose: Boolean = false

    init {
        inflate(context, R.layout.view_fiilter_text_img, this)
        initView(attributeSet)
    }


    private fun initView(attributeSet: AttributeSet?) {
        tvName = findViewById(R.id.tv_name)
        ivArrow = findViewById(R.id.iv_arrow)

        // Index 0 is the first attribute of the FilterTextImgView styleable. If it is unset,
        // getString returns null and the label stays empty. The array must be recycled after
        // reading.
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.FilterTextImgView)
        tvName.text = typeArray.getString(0)
        typeArray.recycle()

    }

    fun setName(name: String) {
        tvName.text = name
    }

    /**
     * The flag is stored before styling, so mIsChoose always matches the style last applied.
     */
    fun setChoose(isChoose: Boolean) {
        mIsChoose = isChoose
        if (isChoose) {
            setChooseStyle()
        } else {
            setUnChooseStyle()
        }
    }

    private fun setUnChooseStyle() {
        tvName.setTextColor(resources.getColor(R.color.font_default,context.theme))
        ivArrow.setImageResource(R.drawable.ic_arrow_down)
        tvName.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    private fun setChooseStyle() {
        tvName.setTextColor(resources.getColor(R.color.colorPrimary,context.theme))
        ivArrow.setImageResource(R.drawable.ic_arrow_down_select)
        tvName.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
    }
}
