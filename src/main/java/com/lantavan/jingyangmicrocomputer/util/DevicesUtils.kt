/*
 * Each check compares Build.MANUFACTURER, ignoring case, with one fixed brand name and reports
 * whether they match.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.os.Build

object DevicesUtils {

    fun isMIUI(): Boolean {
        return Build.MANUFACTURER.equals("Xiaomi", true)
    }


    fun isEMUI(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", true)
    }

    fun isOPPO(): Boolean {
        return Build.MANUFACTURER.equals("OPPO", true)
    }

    fun isVIVO(): Boolean {
        return Build.MANUFACTURER.equals("vivo", true)
    }
}
