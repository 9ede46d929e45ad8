// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog): user analytics. Nothing is sent;
// with logging on, each call is written to the configured logger.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class AppLog {

    private static ILogger sLogger;

    public static void setEncryptAndCompress(boolean encryptAndCompress) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        sLogger = config.isLogEnable() ? config.getLogger() : null;
    }

    public static void profileSet(JSONObject profile) {
        log("profileSet " + profile);
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }

    private static void log(String msg) {
        if (sLogger != null) {
            sLogger.log(msg, null);
        }
    }
}
