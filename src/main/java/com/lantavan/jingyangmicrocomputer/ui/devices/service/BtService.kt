/*
 * Binding returns a plain Binder with no methods, so a binding only keeps the service alive.
 * Destroying the service stops the shared Bluetooth connection of the application.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication

/**
 * 控制页绑定的蓝牙服务：绑定期间保持应用进程和蓝牙连接，服务结束时断开设备。
 */
class BtService : Service() {

    private val mBinder = Binder()

    override fun onBind(intent: Intent?): IBinder = mBinder

    override fun onDestroy() {
        // Stops the connection before the service is torn down; when the application or its
        // Bluetooth helper is null, the call is skipped.
        MyApplication.application?.mBluetoothUtil?.stopConnection()
        super.onDestroy()
    }
}
