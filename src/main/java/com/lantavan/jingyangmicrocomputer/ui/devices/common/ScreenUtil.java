/*
 * Returns the pixel width of the display behind an activity's window, read into a new
 * DisplayMetrics on each call.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    /**
     * Width of the activity's display in pixels.
     */
    public static int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
