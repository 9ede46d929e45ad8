// Stand-in for LoadingDialog (com.xiasuhuei321.loadingdialog.view): a small dialog with a
// spinner and the loading text. show() and close() may be called any number of times; nothing
// is shown for a finishing activity. With setInterceptBack(true) (the default) the back key does
// not close it. The success and failed texts belong to result animations not used here.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Draws its own dark rounded panel with a spinner inside a plain Dialog, setInterceptBack only
 * toggles setCancelable, and setSuccessText and setFailedText store nothing, unlike the library,
 * which keeps those texts.
 */
public class LoadingDialog {

    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mTextView;

    public LoadingDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(dp(8));
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setPadding(0, dp(8), 0, 0);
        content.addView(mTextView);
        mDialog.setContentView(content);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        }
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public LoadingDialog setLoadingText(String text) {
        mTextView.setText(text);
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        return this;
    }

    public LoadingDialog setInterceptBack(boolean interceptBack) {
        mDialog.setCancelable(!interceptBack);
        return this;
    }

    public void show() {
        if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
            return;
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void close() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
