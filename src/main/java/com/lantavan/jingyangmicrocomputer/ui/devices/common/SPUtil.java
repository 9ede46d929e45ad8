/*
 * Wraps one private SharedPreferences file and maps the ShareType and ResidueType enums onto fixed
 * string keys, so callers need not know them. getInstance creates the single instance on its first
 * call; contexts passed later are ignored. Each setter puts one value and commits it before
 * returning, and each getter falls back to a default when the key is absent.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于Model的写入和读取
 */

public class SPUtil {

    /**
     * Kept in a static field, so every caller shares one preferences handle.
     */
    private static SPUtil ourInstance;
    private SharedPreferences mPreferences;
    private final static String SP_NAME = "therapeuticapparatus_config";
    public static SPUtil getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SPUtil(context);
        }
        return ourInstance;
    }

    private final static String IS_FIRST = "isFirst";

    private SPUtil(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsFirst(){
        // Defaults to true, so it reads true until setNotFirst has been called once.
        return mPreferences.getBoolean(IS_FIRST, true);
    }

    public void setNotFirst(){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(IS_FIRST, false);
        // commit writes synchronously, so a later getIsFirst reads false, even after the app
        // restarts.
        editor.commit();
    }

    public String getInfo(String key){
        // Returns "test", not null, for a key never written.
        return mPreferences.getString(key, "test");
    }

    public void setInfo(String key, String info){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, info);
        editor.commit();
    }

    /**
     * 提供一种大一统的获取方式，这样会来的操作方便一些，只需要传递对应的key进来就可以了
     */
    public String getShareInfo(ShareType shareType) {
        String key = null;
        if (shareType == ShareType.MODE) {
            key = "mode";
        } else if (shareType == ShareType.MODE_TIME) {
            key = "mode_time";
        } else if (shareType == ShareType.STRENGTH) {
            key = "strength";
        } else if (shareType == ShareType.STRENGTH_TIME) {
            key = "strength_time";
        } else if (shareType == ShareType.COUNT) {
            key = "count";
        } else if (shareType == ShareType.COUNT_TIME) {
            key = "count_time";
        }
        // The six branches cover every ShareType constant, so key is null only for a null
        // shareType, which returns null without reading.
        if (key == null) {
            return null;
        }
        // Null when the key was never written.
        return mPreferences.getString(key, null);
    }

    public void setShareInfo(ShareType shareType, String value) {
        String key = null;
        SharedPreferences.Editor editor = mPreferences.edit();
        // These key strings must match getShareInfo's, or a value written here is never read back.
        if (shareType == ShareType.MODE) {
            key = "mode";
            editor.putString(key, value);
        } else if (shareType == ShareType.MODE_TIME) {
            key = "mode_time";
            editor.putString(key, value);
        } else if (shareType == ShareType.STRENGTH) {
            key = "strength";
            editor.putString(key, value);
        } else if (shareType == ShareType.STRENGTH_TIME) {
            key = "strength_time";
            editor.putString(key, value);
        } else if (shareType == ShareType.COUNT) {
            key = "count";
            editor.putString(key, value);
        } else if (shareType == ShareType.COUNT_TIME) {
            key = "count_time";
            editor.putString(key, value);
        }
        // With a null shareType nothing is put, so this commit stores no new value.
        editor.commit();
    }

    /**
     * Returns 0 both for a key never written and for a null residueType, so callers cannot tell
     * either case from a stored 0.
     */
    public long getResidueTime(ResidueType residueType) {
        String key = "";
        if (residueType == ResidueType.LOGIN) {
            key = "login_residue";
            return mPreferences.getLong(key, 0);
        } else if (residueType == ResidueType.CHANGE_PHONE) {
            key = "change_phone_residue";
            return mPreferences.getLong(key, 0);
        } else if (residueType == ResidueType.CHANGE_PHONE_RECORD_TIME) {
            key = "change_phone_residue_record_time";
            return mPreferences.getLong(key, 0);
        } else if (residueType == ResidueType.LOGIN_RECORD_TIME) {
            key = "login_residue_record_time";
            return mPreferences.getLong(key, 0);
        }
        return 0;
    }

    public void setResidueTime(ResidueType residueType, long time) {
        String key = "";
        SharedPreferences.Editor editor = mPreferences.edit();
        // Keys must match getResidueTime's for the value to be read back.
        if (residueType == ResidueType.LOGIN) {
            key = "login_residue";
            editor.putLong(key, time);
        } else if (residueType == ResidueType.CHANGE_PHONE) {
            key = "change_phone_residue";
            editor.putLong(key, time);
        } else if (residueType == ResidueType.CHANGE_PHONE_RECORD_TIME) {
            key = "change_phone_residue_record_time";
            editor.putLong(key, time);
        } else if (residueType == ResidueType.LOGIN_RECORD_TIME) {
            key = "login_residue_record_time";
            editor.putLong(key, time);
        }
        // With a null residueType nothing is put before this commit.
        editor.commit();
    }
}
