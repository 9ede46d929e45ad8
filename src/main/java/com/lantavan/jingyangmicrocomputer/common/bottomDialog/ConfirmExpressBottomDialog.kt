/*
 * Bottom sheet for confirming an express pickup or collection: it shows how many images were
 * passed and the first one, and forwards confirm and close taps to an optional listener.
 */
package com.lantavan.jingyangmicrocomputer.common.bottomDialog

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.BaseBottomSheetDialogFragment
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

/**
 * 快递揽件,取件确认底部弹框
 */
class ConfirmExpressBottomDialog(val mListener: Listener? = null, val imgs: List<String> = emptyList()) : BaseBottomSheetDialogFragment() {
    override fun getDialogLayoutId(): Int = R.layout.bottomdialog_confirm_express

    override fun initData() {

    }

    /**
     * With an empty image list, the count text and main image keep whatever the layout defines.
     */
    override fun initView() {
        if (imgs.isNotEmpty()) {
            mView.findViewById<TextView>(R.id.tv_take_num).text = "共${imgs.size}件"
            ImageLoader.loadImg(mView.findViewById(R.id.iv_main), imgs[0])
        }
        // With a null listener both buttons do nothing, and the dialog does not dismiss itself
        // here.
        mView.findViewById<Button>(R.id.bt_confirm).setOnClickListener { mListener?.onConfirm() }
        mView.findViewById<ImageView>(R.id.img_close).setOnClickListener { mListener?.onClose() }
    }

    interface Listener {
        fun onConfirm()
        fun onClose()
    }
}
