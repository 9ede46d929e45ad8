/*
 * Receives JPush wake results; both onWake overloads only delegate to the base class and add no
 * behavior.
 */
package com.lantavan.jingyangmicrocomputer.receiver

import android.content.Context

import cn.jpush.android.service.WakedResultReceiver

class MyWakedResultReceiver : WakedResultReceiver() {
    override fun onWake(wakeType: Int) {
        super.onWake(wakeType)
    }

    override fun onWake(context: Context?, wakeType: Int) {
        super.onWake(context, wakeType)
    }
}
