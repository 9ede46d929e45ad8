// Stand-in for Huawei HiAnalytics' HiAnalyticsInstance (com.huawei.hms.analytics): events are
// not sent anywhere.
package com.huawei.hms.analytics;

import android.os.Bundle;

public class HiAnalyticsInstance {

    public void onEvent(String eventId, Bundle params) {
    }
}
