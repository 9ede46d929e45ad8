/*
 * Bottom-sheet share dialog with two share targets and a cancel button, each passed to the
 * optional Listener along with the dialog itself. The icon and the label of each target call the
 * same handler. A share choice notifies the listener and then dismisses the sheet. Cancel only
 * notifies, so the listener has to close it.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.BaseBottomSheetDialogFragment

/**
 * description: 分享弹窗
 */
class PublicShareDialog(val mListener: Listener? = null) : BaseBottomSheetDialogFragment() {

    override fun getDialogLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun initData() {
    }

    override fun initView() {
        mView.findViewById<ImageView>(R.id.img_share_weixin).setOnClickListener { onShareWeixin() }
        mView.findViewById<TextView>(R.id.tv_share_weixin).setOnClickListener { onShareWeixin() }
        mView.findViewById<ImageView>(R.id.img_share_line).setOnClickListener { onShareLine() }
        mView.findViewById<TextView>(R.id.tv_share_line).setOnClickListener { onShareLine() }
        // Cancel does not call dismiss here; with a null listener this button does nothing.
        mView.findViewById<Button>(R.id.btn_cancel).setOnClickListener { mListener?.onCancel(this@PublicShareDialog) }
    }

    /**
     * 微信分享
     */
    private fun onShareWeixin() {
        // The listener is notified before dismiss, and the sheet closes even when no listener is
        // set.
        mListener?.onShareWeixin(this)
        dismiss()
    }

    /**
     * 分享到line
     */
    private fun onShareLine() {
        mListener?.onShareLine(this)
        dismiss()
    }

    /**
     * Each method gets the dialog instance, so the caller can dismiss it or read from it.
     */
    interface Listener {
        fun onShareWeixin(dialog: PublicShareDialog)
        fun onShareLine(dialog: PublicShareDialog)
        fun onCancel(dialog: PublicShareDialog)
    }
}
