/*
 * A popup with a three-column grid of filter items, in which title rows take up a whole row. The
 * list it is given is shared by the adapter and by the span lookup, so positions in the grid match
 * indices in the list. Submit hands the adapter's getDatas() result to the listener. Reset only
 * calls onReset.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R

class HospitalDoctorFilterPop(
    val context: Context,
    val filterDatas: List<ItemBean>,
    val buttonClickListener: ButtonClickListener
) :
    PopupWindow() {

    /**
     * Set first in init, because the steps that follow look up their views through it.
     */
    var mView: View
    lateinit var mRvMain: RecyclerView
    val mAdapter: HospitalDoctorFilterPopAdapter = HospitalDoctorFilterPopAdapter(filterDatas)
    lateinit var btSubmit: Button
    lateinit var btReset: Button

    /**
     * 按钮点击事件
     */
    interface ButtonClickListener {
        /**
         * 提交按钮
         */
        fun onSubmit(filterDatas: List<ItemBean>)

        /**
         * 重置按钮
         */
        fun onReset()
    }

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.pop_hospital_doctor_filter, null)
        // Without a contentView the PopupWindow has nothing to display.
        contentView = mView
        intiRecyleView()
        intiButtons()
    }

    private fun intiButtons() {
        btReset = mView.findViewById(R.id.bt_reset)
        btSubmit = mView.findViewById(R.id.bt_sumbit)
        btReset.setOnClickListener { buttonClickListener.onReset() }
        btSubmit.setOnClickListener {
            // The data is read from the adapter when the button is clicked, not when the popup is
            // created.
            buttonClickListener.onSubmit(mAdapter.getDatas())
        }
    }

    private fun intiRecyleView() {
        mRvMain = mView.findViewById(R.id.rv_main)
        // 创建一个 GridLayoutManager，并设置列数为 3
        val gridLayoutManager = GridLayoutManager(context, 3)

        // 设置 SpanSizeLookup 控制每个项的宽度
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 根据数据项类型来决定占据的列数
                return if (filterDatas[position].isTitle) {
                    3 // 占满整列
                } else {
                    1 // 保持为一列
                }
            }
        }
        mRvMain.layoutManager = gridLayoutManager
        mRvMain.adapter = mAdapter
    }

    /**
     * 筛选框的单项bean
     */
    data class ItemBean(
        var name: String, var id: String, var isSelect: Boolean,
        var isTitle: Boolean, var titleId: String
    )
}
