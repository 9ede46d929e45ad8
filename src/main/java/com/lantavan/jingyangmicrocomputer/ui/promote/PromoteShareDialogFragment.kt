/*
 * Inflates the promote_share_dialog layout into mView when the dialog is created, then returns the
 * default dialog from DialogFragment. mView stays uninitialized until onCreateDialog runs.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.DialogFragment

import com.lantavan.jingyangmicrocomputer.R

class PromoteShareDialogFragment : DialogFragment() {

    private lateinit var mView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mView = LayoutInflater.from(requireContext()).inflate(R.layout.promote_share_dialog, null)
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }
}
