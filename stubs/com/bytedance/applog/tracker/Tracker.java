// Stand-in for ByteDance AppLog's Tracker (com.bytedance.applog.tracker): click tracking;
// clicks are not recorded.
package com.bytedance.applog.tracker;

import android.view.View;

public class Tracker {

    public static void onClick(View view) {
    }
}
