/*
 * A counter control that inflates a layout with a plus image, a minus image and a value text,
 * keeps the count in mVlue and reports each step to an optional Listener. Pressing minus at 1 asks
 * the listener to delete instead of going lower.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R

class AddSubView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var lastClick: Long = 0
    var mListener: Listener? = null
    var mVlue: Int = 1
    /**
     * Both buttons act only while this is true, and setIsDisable writes it.
     */
    var disable: Boolean = true
    private val times = 1000
    lateinit var ivAdd: ImageView
    lateinit var ivMinus: ImageView

    //拦截
    fun stabFunc(runFunc: () -> Unit) {
        // This runs runFunc only if at least times milliseconds have passed since the last
        // accepted run. The stamp is taken after runFunc returns, so a call 500 ms after that
        // point is dropped.
        if (System.currentTimeMillis() - lastClick >= times) {
            runFunc()
            lastClick = System.currentTimeMillis()
        }
    }

    init {
        // The layout must be inflated first so that the findViewById calls below can find its
        // children.
        View.inflate(context, R.layout.view_add_sub, this)
        ivAdd = findViewById(R.id.iv_add)
        ivMinus = findViewById<ImageView>(R.id.iv_minus)
        initView()
    }

    private fun initView() {
        setValue()
        ivAdd.setOnClickListener { onAdd() }
        ivMinus.setOnClickListener { onMinus() }
    }


    private fun onMinus() {

        if (!disable) return
        // Minus never takes the value below 1. At 1, a tap calls delete and leaves mVlue at 1.
        if (mVlue > 1) {
            mVlue--
            setValue()
            // Type 0 marks a decrement and type 1 an increment, and both are sent with the new
            // value.
            onChange(0)
        } else {
            mListener?.delete()
        }

    }

    private fun onAdd() {
        if (!disable) return
        mVlue++
        setValue()
        onChange(1)

    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    fun setIsDisable(isDisable: Boolean) {
        disable = isDisable
    }

    fun setValue() {
        findViewById<TextView>(R.id.tv_value).text = mVlue.toString()

    }

    /**
     * This sets the value with no lower bound check and does not notify the listener.
     */
    fun setValue(value: Int) {
        mVlue = value
        findViewById<TextView>(R.id.tv_value).text = mVlue.toString()
    }

    private fun onChange(type: Int) {
        if (mListener != null) {
            mListener!!.addOrSub(type, mVlue)
        }
    }

    fun getValue():Int{
        return mVlue
    }

    interface Listener {
        fun addOrSub(type: Int, value: Int)
        fun delete()
    }


}
