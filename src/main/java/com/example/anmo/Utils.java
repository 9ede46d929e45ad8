/*
 * Debounces clicks with one static timestamp shared by every caller: a click counts only when at
 * least 500 ms have passed since the last counted one.
 */
package com.example.anmo;

/**
 * 揉腹仪页面的工具方法。
 */
public class Utils {
    //两次点击的最小间隔(毫秒)
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = 0;

    /**
     * 距上次有效点击已超过 MIN_CLICK_DELAY_TIME 时返回 true 并记下这次点击；连续点击返回 false。
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
