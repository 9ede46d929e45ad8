// Stand-in for Xinstall (com.xinstall.XInstall): install attribution. There is no attribution
// service, so no install or wake-up parameters ever arrive and reports go nowhere.
package com.xinstall;

import android.app.Activity;
import android.content.Intent;

import com.xinstall.listener.XInstallAdapter;
import com.xinstall.listener.XWakeUpAdapter;

public class XInstall {

    public static void getWakeUpParam(Activity activity, Intent intent, XWakeUpAdapter adapter) {
    }

    public static void getWakeUpParamEvenErrorAlsoCallBack(Activity activity, Intent intent, XWakeUpAdapter adapter) {
    }

    public static void getInstallParam(XInstallAdapter adapter) {
    }

    public static void reportRegister() {
    }

    public static void reportEvent(String eventId, int value) {
    }

    public static void reportShareByXinShareId(String userId) {
    }
}
