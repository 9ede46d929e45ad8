/*
 * Pops up a full-width list of filter items, each row showing a label and a checkbox. Ticking a
 * box writes its state straight into the item's switch field. Submit hands every switched-on item
 * to the FilterListener and closes the popup. Reset clears every switch and redraws the list
 * without notifying the listener. The click listeners refer to mAdapter, which is assigned only in
 * initRecyleView after initView runs. That order works because the listeners cannot fire until the
 * user clicks, by which time construction has finished.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R

class HospitalFilterPop(
    val context: Context,
    private val datas: MutableList<HospitalFilterItemBean>,
    private val mFilterListener: FilterListener
) : PopupWindow() {

    /**
     * Inflated with no parent, so the root's layout params are not applied; the popup's size comes
     * from initLayoutParam instead.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.pop_hospital_filter, null)
    lateinit var mRv: RecyclerView

    lateinit var mAdapter: Adapter

    lateinit var mBtReset: Button
    lateinit var mBtSumbit: Button

    init {
        contentView = view

        initView()
        initRecyleView()
        initData()
        initLayoutParam()
    }

    /**
     * Outside touches do not dismiss the popup; the layout's view_outside area closes it through
     * its own click listener.
     */
    private fun initLayoutParam() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        // Focusable lets the popup take touch and key focus while it is shown.
        isFocusable = true

        animationStyle = R.style.Widget_AppCompat_PopupWindow
    }

    private fun initRecyleView() {
        mRv = view.findViewById(R.id.rv_hospital_filter)
        mRv.layoutManager = LinearLayoutManager(context)
        mAdapter = Adapter(datas)
        mRv.adapter = mAdapter

    }

    private fun initView() {
        mBtReset = view.findViewById(R.id.bt_reset)
        mBtSumbit = view.findViewById(R.id.bt_sumbit)

        mBtSumbit.setOnClickListener {
            // The selection is delivered before dismiss, so the listener reads it while the popup
            // is still open.
            mFilterListener.onSubmitFilter(mAdapter.getAllSwitchOpenItems())
            dismiss()
        }
        mBtReset.setOnClickListener {
            mAdapter.reset()
        }
        view.findViewById<View>(R.id.view_outside).setOnClickListener {
            dismiss()
        }
    }

    private fun initData() {

    }


    /**
     * Rows bind to the same item objects passed in, so checkbox changes and reset are visible to
     * whoever holds those items.
     */
    class Adapter(val datas: MutableList<HospitalFilterItemBean>) :
        BaseQuickAdapter<HospitalFilterItemBean, BaseViewHolder>(
            R.layout.item_hospitol_filter,
            datas
        ) {
        override fun convert(holder: BaseViewHolder, item: HospitalFilterItemBean) {

            val checkbox = holder.setText(R.id.tv_item_label_hospitol_filter, item.label)
                .setText(R.id.cb_item_hospitol_filter, item.name)
                .getView<CheckBox>(R.id.cb_item_hospitol_filter)
            // Cleared before setting isChecked so that rebinding a recycled row does not push its
            // old state into the wrong item.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.switch
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                item.switch = isChecked
            }
        }

        /**
         * Clears every item in datas, then redraws all rows so the checkboxes match.
         */
        fun reset() {
            datas.forEach {
                it.switch = false
            }
            notifyDataSetChanged()
        }

        /**
         * Returns the items whose switch is true, in list order, as a new list; the result is
         * empty when nothing is ticked.
         */
        fun getAllSwitchOpenItems(): List<HospitalFilterItemBean> {
            return data.filter {
                it.switch
            }.toMutableList()
        }
    }

    interface FilterListener {
        fun onSubmitFilter(datas: List<HospitalFilterItemBean>)
    }

    /**
     * switch holds the checked state and is mutable so that both the checkbox listener and reset
     * can write it.
     */
    data class HospitalFilterItemBean(
        var name: String,
        var switch: Boolean,
        val id: String,
        var label: String
    )
}
