/*
 * Bottom sheet that shows a payment amount and description, lets the user switch payment type
 * through a nested chooser sheet, and reports creation, pay and cancel to the optional listener.
 * onCreateDialog sets the layout, binds views, wires clicks and builds the chooser, then signals
 * createSucces. setViewInfoData writes to the lateinit views, so it only works after that point.
 * mPayType starts as Weixin and is shared by the chooser callback, the on-screen display and the
 * submit handler.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper

/**
 * The listener comes through the constructor, not arguments. A rebuilt instance therefore gets the
 * default null, and every call on it is null-safe.
 */
class PayInfoDialog(val listener: Listener? = null) : BottomSheetDialogFragment() {

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvInfo: TextView
    private lateinit var tvPayType: TextView
    private lateinit var ivPayType: ImageView
    private lateinit var btSubmit: Button
    private lateinit var llPayType: LinearLayout
    /**
     * Only the chooser's onCheck changes this value. The display and the pay callback both read
     * it.
     */
    private var mPayType: AppConstant.PayType = AppConstant.PayType.Weixin

    /**
     * Assigned in initPayTypeDialog during onCreateDialog. The click handlers that use it can only
     * fire after that.
     */
    private lateinit var mPayTypeDialog: PayChooseDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost what its screen handed it, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog.setContentView(getViewid())
        initView(bottomSheetDialog)
        // Clears the sheet container's own background so that only the layout's background is
        // drawn.
        bottomSheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackground(ColorDrawable(Color.TRANSPARENT));
        // Views are already bound here, so the listener may call setViewInfoData from inside this
        // callback.
        listener?.createSucces()
        return bottomSheetDialog
    }

    private fun initView(dialog: Dialog) {
        // Views must be found before listeners are attached to them.
        findId(dialog)
        setListener()
        initPayTypeDialog()
    }

    private fun initPayTypeDialog() {
        mPayTypeDialog = PayChooseDialogFragment(object : PayChooseDialogFragment.Listener {
            override fun onCheck(payId: String) {
                // Any payId other than Weixin's maps to Zhifubao, so an unknown id also selects
                // Zhifubao.
                mPayType = if (payId == AppConstant.PayType.Weixin.payId) {
                    AppConstant.PayType.Weixin
                } else {
                    AppConstant.PayType.Zhifubao
                }
                // Redraws the icon and name for the new choice before closing the chooser.
                setPayType(mPayType)
                mPayTypeDialog.dismiss()
            }

            override fun onClose() {
                mPayTypeDialog.dismiss()
            }
        })
    }

    private fun setListener() {
        setCloseListener()
        setPayTypeListener()
        setSubmitListener()
    }

    private fun setSubmitListener() {
        btSubmit.setOnClickListener {
            // The amount sent back is whatever text tvTitle shows, which setViewInfoData filled
            // from its price argument.
            listener?.onPay(mPayType, tvTitle.text.toString())
        }
    }

    private fun setPayTypeListener() {
        llPayType.setOnClickListener {
            // If fragmentManager is null the chooser is not shown and no selection is pushed.
            fragmentManager?.let { it1 ->
                // showNow() creates the chooser at once, so the current selection can be pushed
                // right after it.
                mPayTypeDialog.showNow(it1, "")
                mPayTypeDialog.setPayId(mPayType.payId)
            }
        }
    }

    private fun setCloseListener() {
        ivClose.setOnClickListener {
            // The sheet stays open while the confirmation dialog waits for an answer.
            DialogHelper.showDefaultDialog(
                this.requireContext(), "是否放弃本次付款?",
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(t: Boolean?) {
                        // Any answer other than true gives up the payment
                        if (t != true) {
                            dismiss()
                            // The dismiss happens before the listener is told of the cancel.
                            listener?.cancel()
                        }

                    }
                }, "放弃", "继续付款"
            )
        }
    }

    private fun findId(dialog: Dialog) {
        ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        tvTitle = dialog.findViewById(R.id.tv_value)
        tvInfo = dialog.findViewById<TextView>(R.id.tv_info_value)
        tvPayType = dialog.findViewById<TextView>(R.id.tv_pay_type)
        ivPayType = dialog.findViewById<ImageView>(R.id.iv_pay_type)
        btSubmit = dialog.findViewById<Button>(R.id.bt_submit)
        llPayType = dialog.findViewById<LinearLayout>(R.id.ll_pay_type)
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreateDialog has bound the
     * views.
     */
    fun setViewInfoData(price: String, title: String) {
        updateView(price, title)
    }

    private fun updateView(price: String, title: String) {
        // The price goes into tvTitle and the title into tvInfo. Submit reads the price back from
        // tvTitle.
        tvTitle.text = price;
        tvInfo.text = title
        // Redraws the current selection, so the default Weixin shows on first fill.
        setPayType(mPayType)
    }

    private fun setPayType(payType: AppConstant.PayType) {
        ivPayType.setImageResource(payType.payImgSrc)
        tvPayType.text = payType.payName
    }

    private fun getViewid(): Int {
        return R.layout.dialog_pay_info
    }

    /**
     * createSucces follows view binding, onPay carries the selected type and the shown amount
     * text, and cancel follows a dismiss on give-up.
     */
    interface Listener {
        fun createSucces()
        fun onPay(payTyoe: AppConstant.PayType, price: String)
        fun cancel()
    }

}
