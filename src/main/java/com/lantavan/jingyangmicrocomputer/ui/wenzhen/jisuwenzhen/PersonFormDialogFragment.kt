/*
 * Bottom-sheet form that collects a name, sex and age and hands them to the listener passed at
 * construction. `onCreateDialog` inflates the layout and wires its buttons through `initView`.
 * Submit reads the fields, then `onSubmit` checks them, forwards them and closes the sheet. Close
 * just dismisses.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant

class PersonFormDialogFragment(private val onListeer: ClickListener? = null) : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        //加载自定义View
        val view = View.inflate(context, R.layout.dialog_person_form, null)
        initView(view)
        dialog.setContentView(view)
        // Clears the bottom-sheet container's background so only the inflated layout's own
        // background shows.
        val parent = dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style must be in place before `onCreateDialog` builds the dialog.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // A sheet the system rebuilds has lost what its screen handed it, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    private fun initView(view: View) {
        view.findViewById<Button>(R.id.bt_submit).setOnClickListener {
            val name = view.findViewById<EditText>(R.id.et_name).text.toString().trim()

            // Any checked id other than `cb_man`, including none checked (-1), maps to WOMEN.
            val sex = if (view.findViewById<RadioGroup>(R.id.rg_sex).checkedRadioButtonId ==
                R.id.cb_man
            ) {
                AppConstant.SEX.MAN.sexName
            } else {
                AppConstant.SEX.WOMEN.sexName
            }
            // The age is not trimmed, unlike the name.
            val age = view.findViewById<EditText>(R.id.et_age).text.toString()
            onSubmit(name, sex, age)

        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    private fun onSubmit(name: String, sex: String, age: String) {
        var name = name
        // A name that is empty after trimming is replaced by a fixed default.
        if (name.isEmpty()) {
            name = "匿名"
        }
        // An empty age shows a toast and keeps the sheet open, with nothing forwarded.
        if (age.isEmpty()) {
            Toast.makeText(context, "请输入合法的年龄", Toast.LENGTH_LONG).show()
            return
        }
        // With no listener, nothing is forwarded, but the sheet still closes.
        onListeer?.onSumbit(name, sex, age.toInt())
        dismiss()

    }

    interface ClickListener {
        fun onSumbit(name: String, sex: String, age: Int)
    }
}
