// Stand-in for AlipayPassDialog's PayPassDialog (com.lzj.pass.dialog): a dialog (in the given
// theme) holding a PayPassView; it is shown as soon as it is made. setAlertDialog(true) lets the
// back key close it; setOutColse(true) lets a touch outside close it.
package com.lzj.pass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class PayPassDialog {

    private final Dialog mDialog;
    private final PayPassView mPayPassView;

    public PayPassDialog(Context context, int themeResId) {
        mDialog = new Dialog(context, themeResId);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPayPassView = new PayPassView(context);
        mDialog.setContentView(mPayPassView);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public PayPassDialog setAlertDialog(boolean alertDialog) {
        mDialog.setCancelable(alertDialog);
        return this;
    }

    public PayPassDialog setWindowSize(int width, int height, float dimAmount) {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    public PayPassDialog setOutColse(boolean outClose) {
        mDialog.setCanceledOnTouchOutside(outClose);
        return this;
    }

    public PayPassDialog setGravity(int animStyle, int gravity) {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(animStyle);
            window.setGravity(gravity);
        }
        return this;
    }

    public PayPassView getPayViewPass() {
        return mPayPassView;
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
