/*
 * Keeps one process-wide toast helper that holds the application context rather than the caller's
 * activity. Each show cancels the toast still on screen before it creates and shows the new one,
 * so messages never queue up.
 */
package com.example.anmo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 单例 Toast：新的提示替换还在显示的上一条。
 */
public class LSToast {
    @SuppressLint("StaticFieldLeak")
    private static LSToast instance;
    private final Context mContext;
    private Toast mToast;

    private LSToast(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LSToast getInstance(Context context) {
        if (instance == null) {
            instance = new LSToast(context);
        }
        return instance;
    }

    public void show(String msg, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, msg, duration);
        mToast.show();
    }
}
