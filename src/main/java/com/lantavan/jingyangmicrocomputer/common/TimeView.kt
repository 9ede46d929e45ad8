/*
 * Shows an hours:minutes:seconds countdown in three TextViews and decreases it once a second. The
 * displayed text is the only state: setCountDown writes two-digit values, and each tick parses
 * them back, decrements them and rewrites them. The first setCountDown call starts a
 * self-rescheduling postDelayed loop, which stops once all three fields read 00. Later calls only
 * replace the text that the loop reads.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R

class TimeView @JvmOverloads constructor(context: Context,attributeSet: AttributeSet):LinearLayout(context,attributeSet){
    private lateinit var tvHours:TextView
    private lateinit var tvMinute:TextView
    private lateinit var tvSecond:TextView
    private var isStartCountDown:Boolean = false

    init {
        View.inflate(context,R.layout.view_time,this)
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TimeView)
        // The attributes are read by index 0 and 1, so they depend on the attribute order in
        // R.styleable.TimeView. The defaults are shape_time_back and white.
        val backId = typedArray.getResourceId(0, R.drawable.shape_time_back)
        val textColor = typedArray.getColor(1, Color.WHITE)
        typedArray.recycle()
        tvHours = findViewById(R.id.tv_hours)
        tvMinute = findViewById(R.id.tv_minute)
        tvSecond = findViewById(R.id.tv_second)
        mutableListOf<TextView>(tvHours,tvMinute,tvSecond).let {
            it.forEach { view ->
                view.setTextColor(textColor)
                view.setBackgroundResource(backId)
            }
        }
    }

    fun setCountDown(hourse:Int,minute:Int,second:Int){
        tvHours.text = format(hourse)
        tvMinute.text = format(minute)
        tvSecond.text = format(second)
        waitStartCountDown()
    }

    fun setCountDown(timeStr:String){
        // Expects at least three colon-separated integers; for example, "1:5:30" shows 01, 05 and
        // 30. Fewer parts, or parts that are not numbers, throw.
        val simpleList = timeStr.split(":")
        val hourse = simpleList[0]
        val minute = simpleList[1]
        val second = simpleList[2]
        val formatHours = format(hourse)
        val formatMinute = format(minute)
        val formatSecond = format(second)
        tvHours.text = formatHours.toString()
        tvMinute.text = formatMinute.toString()
        tvSecond.text = formatSecond.toString()
        waitStartCountDown()
    }

    private fun waitStartCountDown() {
         // The flag stops a later setCountDown from starting a second loop, which would make the
         // count drop twice per second.
         if (!isStartCountDown){
             startCountDown()
             isStartCountDown = true//开始倒计时
         }
    }

    /**
     * Borrows across fields: 01:00:00 becomes 00:59:59, and 00:01:00 becomes 00:00:59. At 00:00:00
     * nothing changes.
     */
    private fun setTime() {
        val secondInt = tvSecond.text.toString().toInt()
        if (secondInt>0){
            tvSecond.text = format(secondInt.minus(1))
        }
        else{
            val minuteInt = tvMinute.text.toString().toInt()
            if (minuteInt>0){
                tvMinute.text = format(minuteInt.minus(1))
                tvSecond.text = "59"
            }
            else{
                val hourseInt = tvHours.text.toString().toInt()
                if (hourseInt>0){
                    tvHours.text = format(hourseInt.minus(1))
                    tvSecond.text = "59"
                    tvMinute.text = "59"
                }
            }
        }
    }

    /**
     * Pads single digits, so 5 gives "05" and 12 stays "12".
     */
    private fun format(hourInt: Int): CharSequence? {
        if (hourInt>9)
        {
            return hourInt.toString()
        }
        return "0$hourInt"
    }

    private fun format(s: String) = format(s.toInt())


    fun isDownClose():Boolean{
        return tvHours.text == "00" && tvMinute.text == "00" && tvSecond.text == "00"
    }

    private fun startCountDown() {
        // This is checked before each scheduling, so a start at 00:00:00 schedules no tick at all.
        if (isDownClose()) return
        postDelayed({
            setTime()
            startCountDown()
        },1000)
    }


}
