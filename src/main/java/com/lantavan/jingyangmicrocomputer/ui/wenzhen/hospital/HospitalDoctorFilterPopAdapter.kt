/*
 * Shows a flat list of beans as either title rows or checkbox tag rows, chosen by each bean's
 * isTitle flag. Selection state lives on the beans themselves. Toggling a checkbox writes isSelect
 * back into mDatas and rebinds the whole list. Checking a tag leaves it the only selected bean in
 * its titleId group. getDatas returns that same list, so a caller can read the current selection
 * from it.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R

class HospitalDoctorFilterPopAdapter(val mDatas: List<HospitalDoctorFilterPop.ItemBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; any type other
     * than VIEW_TYPE_TITLE inflates a tag row.
     */
    private var VIEW_TYPE_TITLE = 0
    private val VIEW_TYPE_TAG = 1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_TITLE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hospital_doctor_filter_label, parent, false)
            holder = TitleHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_hospital_doctor_filter_tag, parent, false)
            holder = TagHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    fun getDatas(): List<HospitalDoctorFilterPop.ItemBean> {
        return mDatas
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mDatas[position]
        if (holder is TitleHolder) {
            holder.tvTitle.text = bean.name
        } else if (holder is TagHolder) {
            holder.cbTag.text = bean.name
            // The listener is detached first so that restoring isChecked on a recycled CheckBox
            // does not fire the previous row's listener and overwrite another bean.
            holder.cbTag.setOnCheckedChangeListener(null)
            holder.cbTag.isChecked = bean.isSelect
            // The position is captured at bind time; the full notifyDataSetChanged in onTagSelect
            // rebinds every row, so each listener gets a fresh position.
            holder.cbTag.setOnCheckedChangeListener { _, checked ->
                onTagSelect(position, checked)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mDatas[position].isTitle) VIEW_TYPE_TITLE else VIEW_TYPE_TAG
    }

    /**
     * For example, with tags A and B under titleId "1" and A selected, checking B first sets both
     * to false, then sets B to true; unchecking only clears the tapped bean.
     */
    private fun onTagSelect(position: Int, checked: Boolean) {
        if (!checked) {
            mDatas[position].isSelect = false
        } else {
            // 把同组的其他tag的check取消
            setTitleTagsIsUnSelect(mDatas[position].titleId)

            mDatas[position].isSelect = true
        }
        // A full refresh is needed because other rows in the group may have changed state and
        // their checkboxes must redraw.
        notifyDataSetChanged()
    }

    /**
     * filter builds a new list, but it holds the same bean objects, so clearing isSelect here
     * changes the entries in mDatas.
     */
    private fun setTitleTagsIsUnSelect(titleId: String) {
        val list = mDatas.filter {
            it.titleId == titleId
        }
        list.forEach {
            it.isSelect = false
        }
    }
    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tv_hospital_doctor_filter_label)
    }

    class TagHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbTag: CheckBox = itemView.findViewById(R.id.cb_hospital_doctor_filter_tag)
    }
}
