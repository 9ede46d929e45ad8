/*
 * Bottom sheet that lets the user pick one of two payment ways and hands the pick back through
 * Listener. onCreateDialog inflates the layout, binds the views and wires the clicks. setPayId
 * must only be called after that, because the checkboxes are lateinit until then. Tapping a row
 * checks its box and clears the other, so at most one stays checked. Submit sends "alipay" when
 * that box is checked and "wxpay" otherwise.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lantavan.jingyangmicrocomputer.R

/**
 * 支付方式选择弹窗
 */
class PayChooseDialogFragment(val mListener: Listener? = null) : BottomSheetDialogFragment() {

    private lateinit var mView: View
    private lateinit var llZhifubao: LinearLayout
    private lateinit var llWeixin: LinearLayout
    private lateinit var cbZhifubao: CheckBox
    private lateinit var cbWeixin: CheckBox
    private lateinit var btSubmit: Button
    private lateinit var ivClose: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost what its screen handed it, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_pay_choose, null)
        init()
        dialog.setContentView(mView)
        // The sheet container is made transparent so that the inflated layout's own background
        // shows through.
        dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    private fun init() {
        initView()
        setListener()
    }

    private fun setListener() {
        llZhifubao.setOnClickListener {
            cbZhifubao.isChecked = true
            cbWeixin.isChecked = false
        }
        llWeixin.setOnClickListener {
            cbZhifubao.isChecked = false
            cbWeixin.isChecked = true
        }
        btSubmit.setOnClickListener {
            // If neither box is checked, because no row was tapped and setPayId was not called,
            // submit reports wxpay.
            if (cbZhifubao.isChecked) {
                mListener?.onCheck("alipay")
            } else {
                mListener?.onCheck("wxpay")
            }
        }
        ivClose.setOnClickListener {
            // Close only notifies the listener; nothing here dismisses the sheet.
            mListener?.onClose()
        }
    }

    private fun initView() {
        llZhifubao = mView.findViewById(R.id.ll_zhifubao)
        llWeixin = mView.findViewById(R.id.ll_weixin)
        cbZhifubao = mView.findViewById(R.id.cb_zhifubao)
        cbWeixin = mView.findViewById(R.id.cb_weixin)
        btSubmit = mView.findViewById(R.id.bt_submit)
        ivClose = mView.findViewById(R.id.iv_close)
    }

    // 设置支付方式Id
    fun setPayId(payId: String) {
        // Any id other than wxpay checks Alipay; for example, setPayId("alipay") checks cbZhifubao
        // and clears cbWeixin.
        cbZhifubao.isChecked = (payId!="wxpay")
        cbWeixin.isChecked = (payId=="wxpay")
    }

    interface Listener {
        fun onCheck(payId:String)
        fun onClose()
    }
}
