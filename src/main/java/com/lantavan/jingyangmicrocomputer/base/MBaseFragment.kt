package com.lantavan.jingyangmicrocomputer.base

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.androidcore.base.BaseFragment
import com.mc.androidcore.base.BaseViewModel
import com.lantavan.jingyangmicrocomputer.R

/**
 * Fragment base that adds an empty-list view helper for quick adapters.
 */
abstract class MBaseFragment<VM :BaseViewModel> : BaseFragment<VM>()  {
     fun setEmptyView(
        adapter: BaseQuickAdapter<out Any, out BaseViewHolder>,
        recyleview: RecyclerView,
        text:String="这里什么都没有",
        imgIcon:Int=R.mipmap.empty_default
    ) {
        // The RecyclerView is passed only so the layout params resolve; attachToRoot false leaves
        // the view detached, and the adapter shows it when it has no items.
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_order, recyleview, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_text).text=text

        // The text is set on the inflated view before it is handed to the adapter.
        adapter.setEmptyView(emptyView)
    }

}
