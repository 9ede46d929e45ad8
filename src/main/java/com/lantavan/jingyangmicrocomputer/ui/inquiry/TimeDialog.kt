/*
 * A bottom sheet built from bottomdialog_time that keeps a Listener given by its creator; initView
 * only looks up the rv_time RecyclerView.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.BaseBottomSheetDialogFragment

class TimeDialog(val mListener: Listener) : BaseBottomSheetDialogFragment() {

    override fun initView() {
        val timeRecyclerView: RecyclerView = mView.findViewById<RecyclerView>(R.id.rv_time)

    }

    override fun initData() {
    }

    /**
     * Both callbacks receive the dialog itself, so the receiver can act on that instance.
     */
    interface Listener {
        fun onClickTime(dialog: TimeDialog)
        fun onCancel(dialog: TimeDialog)
    }

    override fun getDialogLayoutId() = R.layout.bottomdialog_time
}
