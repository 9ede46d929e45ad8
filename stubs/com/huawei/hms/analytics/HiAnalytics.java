// Stand-in for Huawei HiAnalytics (com.huawei.hms.analytics.HiAnalytics): hands out the
// analytics instance.
package com.huawei.hms.analytics;

import android.app.Activity;

public class HiAnalytics {

    private static final HiAnalyticsInstance INSTANCE = new HiAnalyticsInstance();

    public static HiAnalyticsInstance getInstance(Activity activity) {
        return INSTANCE;
    }
}
