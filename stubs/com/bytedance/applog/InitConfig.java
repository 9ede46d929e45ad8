// Stand-in for ByteDance AppLog's InitConfig (com.bytedance.applog): the analytics settings
// (app id, channel, uri config, auto-track and user id have no use without a service).
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {

    private boolean mLogEnable;
    private ILogger mLogger;
    private String mLanguage;
    private String mRegion;
    private Picker mPicker;

    /**
     * This stub drops the app id and channel, unlike AppLog, whose InitConfig keeps both for its
     * reports.
     */
    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }

    boolean isLogEnable() {
        return mLogEnable;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public Picker getPicker() {
        return mPicker;
    }

    public void setPicker(Picker picker) {
        mPicker = picker;
    }

    public void setUserUniqueId(String userUniqueId) {
    }
}
