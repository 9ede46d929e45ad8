/*
 * Click listener that runs the subclass's onClickCall first and then dismisses the dialog bound by
 * setDialog.
 */
package com.lantavan.jingyangmicrocomputer.ui.view;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public abstract class OnClickListenerWrapper implements View.OnClickListener {
    private AppCompatDialog mDialog;

    @Override
    public void onClick(View v) {
        onClickCall(v);
        // Without a bound dialog the click only runs onClickCall.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public View.OnClickListener setDialog(AlertDialog dialog) {
        this.mDialog = dialog;
        return this;
    }
    public abstract void onClickCall(View v);
}
