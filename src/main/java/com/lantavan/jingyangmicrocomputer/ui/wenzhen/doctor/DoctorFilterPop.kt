/*
 * A popup window that lets the user set two doctor filters, a switch and a radio choice, and hands
 * them to an OnClickListener as a FilterBean when submit is tapped. The init block sets the
 * inflated layout as the content, binds the views and click handlers, clears the selections, and
 * then sizes the window. initView must run before initData, because onReset touches the lateinit
 * views. Submit builds a new FilterBean from the current widget state, passes it to onSumbit, and
 * then dismisses the popup.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup

import androidx.appcompat.widget.SwitchCompat

import com.lantavan.jingyangmicrocomputer.R

class DoctorFilterPop(val context: Context, val filterBean: FilterBean, val onClickListener: OnClickListener) : PopupWindow() {
    val view: View = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter, null)
    lateinit var mBtReset: Button
    lateinit var mBtSumbit: Button
    lateinit var mCb: SwitchCompat
    lateinit var mRgMain: RadioGroup
    lateinit var mLLOnlyExperts:LinearLayout


    init {
        this.contentView = view
        initView()
        initData()
        initLayoutParam()


    }

    private fun initLayoutParam() {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = false
        this.isFocusable = true
        this.animationStyle = R.style.Widget_AppCompat_PopupWindow
    }

    private fun initData() {
        onReset()
    }

    /**
     * This only hides the row. The switch inside it is still read on submit, so it keeps its reset
     * value of unchecked unless it was set before being hidden.
     */
    fun hideOnlyExperts(){
        mLLOnlyExperts.visibility = View.GONE
    }


    private fun initView() {
        mBtReset = view.findViewById(R.id.bt_reset)
        mBtSumbit = view.findViewById(R.id.bt_sumbit)
        mCb = view.findViewById(R.id.cb_only_stat)
        mRgMain = view.findViewById(R.id.rg_main)
        mLLOnlyExperts = view.findViewById(R.id.ll_only)
        mBtSumbit.setOnClickListener {
          onClickListener.onSumbit(getNowFilterBean())
            this.dismiss()
        }
        mBtReset.setOnClickListener {
            onReset()
        }
    }

    private fun onReset() {
        mCb.isChecked = false
        mRgMain.clearCheck()
    }

    private fun getNowFilterBean(): FilterBean {
        // The switch state is encoded as 1 when checked and 0 otherwise.
        val isOnlyFamous:Int = if (mCb.isChecked) 1 else 0
        var ask_type=""
        // Only rb_pictel maps to a value. No selection, or any other checked button, leaves
        // serviceType as an empty string.
        when(mRgMain.getCheckedRadioButtonId()){
            R.id.rb_pictel -> ask_type = "inquiry"
        }
        Log.d("doctorFilterPop","选中的type是${ask_type}")

        return FilterBean(isOnlyFamous, ask_type)
    }

    /**
     * The defaults, 0 and an empty string, match what submitting straight after a reset would
     * produce.
     */
    data class FilterBean(
            var isOnlyFamous:Int = 0,
            var serviceType:String ="") {

    }


    interface OnClickListener{
        fun onSumbit(filterBean: FilterBean)

    }


}
