// Stand-in for ByteDance AppLog's Picker (com.bytedance.applog.picker): the debug tool for
// choosing views to track; it has nothing to show here.
package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

public class Picker {

    public Picker(Application application, InitConfig config) {
    }
}
