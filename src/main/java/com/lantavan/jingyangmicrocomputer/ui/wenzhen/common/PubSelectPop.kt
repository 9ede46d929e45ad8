/*
 * A full-width popup that lists named entries and marks the tapped one as selected. Construction
 * inflates the content, finds the list and an outside-area view, then wires the adapter and popup
 * settings. A row tap rewrites the isSelect flags on the caller's beans, redraws the list and
 * reports the position. A tap on the outside area reports onDismiss instead.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R

class PubSelectPop(
    val context: Context,
    val beans: List<PopBean>,
    val onItemClickListener: OnItemClickListener
) :
    PopupWindow() {

    var mView: View
    lateinit var mRecyleView: RecyclerView
    lateinit var mViewOutside: View
    lateinit var mAdapter: Adapter

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.pop_doctor, null);
        contentView = mView

        // initRecyle must run first because initView uses the lateinit views it assigns.
        initRecyle()
        initView()
    }

    private fun initRecyle() {
        mRecyleView = mView.findViewById(R.id.rv_pop_select)
        mViewOutside = mView.findViewById(R.id.view_outside)
    }


    private fun initView() {

        mRecyleView.layoutManager = LinearLayoutManager(context)
        mAdapter = Adapter(beans)
        mRecyleView.adapter = mAdapter

        // After a tap exactly one bean is selected; for example, tapping position 2 of 4 leaves
        // only index 2 true. The flags are changed in place on the passed list.
        mAdapter.setOnItemClickListener { _, _, position ->
            beans.forEachIndexed { index, popBean ->
                popBean.isSelect = position == index
            }
            mAdapter.notifyDataSetChanged()
            onItemClickListener.onItemClick(position)
        }

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.Widget_AppCompat_PopupWindow

        // The popup does not dismiss itself here; the listener decides what to do.
        mViewOutside.setOnClickListener {
            onItemClickListener.onDismiss()
        }

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onDismiss()
    }

    class Adapter(mDatas: List<PopBean>) :
        BaseQuickAdapter<PubSelectPop.PopBean, BaseViewHolder>(
            R.layout.item_pop_doctor_select,
            mDatas as MutableList<PopBean>
        ) {
        /**
         * Runs for each row after notifyDataSetChanged, so the check icon and accent color follow
         * the current flags.
         */
        override fun convert(holder: BaseViewHolder, item: PopBean) {
            holder.setText(R.id.tv_name, item.name)
                .setVisible(R.id.iv_select, item.isSelect)
                .setTextColorRes(
                    R.id.tv_name,
                    if (item.isSelect) R.color.colorAccentBold else R.color.font_default
                )
        }
    }

    /**
     * isSelect is a var so the click handler can update it in place.
     */
    data class PopBean(val name: String, var isSelect: Boolean)
}
