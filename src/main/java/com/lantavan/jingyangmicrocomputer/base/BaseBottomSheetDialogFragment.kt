/*
 * Base bottom sheet that inflates the subclass layout, runs initView and initData, and only then
 * installs that layout as the dialog content. Subclasses supply the layout id and the two hooks,
 * and may use mView inside those hooks.
 */
package com.lantavan.jingyangmicrocomputer.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lantavan.jingyangmicrocomputer.R

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost the listener its screen handed it, so it closes at
        // once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // mView is set before initView and initData run, so both hooks can find views in it; it is
        // attached to the dialog only after they return.
        var dialog = super.onCreateDialog(savedInstanceState)
        mView= LayoutInflater.from(context).inflate(getDialogLayoutId(),null)
        initView()
        initData()

        dialog.setContentView(mView)
        val window = dialog.window
        if (window != null) {
            // The sheet container gets a transparent background, so only the inflated layout's own
            // background shows.
            window.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }
    abstract fun getDialogLayoutId():Int
    abstract fun initView()
    abstract fun initData()
}
