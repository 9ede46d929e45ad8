package com.lantavan.jingyangmicrocomputer.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * 设备标识：用于没有 OAID 的设备
 */
object DeviceIdUtils {

    /**
     * The device's ANDROID_ID; null where the system has none.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
