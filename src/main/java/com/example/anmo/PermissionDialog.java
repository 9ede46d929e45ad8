/*
 * Alert dialog with two prompts chosen by type: any type other than 1 gets the not-connected text
 * and a reconnect button. Both buttons share one listener, which dismisses the dialog first. It
 * then reports a positive press to onClick and any other press to onClickFinish. If no listener
 * has been set, a click only dismisses.
 */
package com.example.anmo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 揉腹仪的提示弹窗。
 * type 1：缺少蓝牙/定位权限或蓝牙未开启；type 2：未连接到设备。
 * 确定按钮回调 OnDialogBtnClickListener.onClick()，取消按钮回调 onClickFinish()。
 */
public class PermissionDialog extends AlertDialog {

    private OnDialogBtnClickListener mListener;

    public PermissionDialog(Context context, int type) {
        super(context);
        setTitle("温馨提示");
        if (type == 1) {
            setMessage("揉腹仪需要蓝牙和定位权限，并需要开启蓝牙，请授权后使用");
            setButton(BUTTON_POSITIVE, "去授权", mClick);
        } else {
            setMessage("未连接到揉腹仪，请确认设备已开机并靠近手机");
            setButton(BUTTON_POSITIVE, "重新连接", mClick);
        }
        setButton(BUTTON_NEGATIVE, "取消", mClick);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Field initializers run before the constructor body, so mClick already exists when setButton
     * receives it.
     */
    private final DialogInterface.OnClickListener mClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
            if (mListener == null) {
                return;
            }
            if (which == BUTTON_POSITIVE) {
                mListener.onClick();
            } else {
                mListener.onClickFinish();
            }
        }
    };

    public void setOnDialogBtnListener(OnDialogBtnClickListener listener) {
        mListener = listener;
    }

    public interface OnDialogBtnClickListener {
        void onClick();

        void onClickFinish();
    }
}
