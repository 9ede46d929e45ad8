/*
 * Holds the app's separate start-up steps: starting Koin with its three modules, initialising the
 * Umeng SDK once consent is given, and creating the Bluetooth helper kept on the application
 * object. None of these calls another, so the caller decides the order.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.app.Application
import android.content.Context
import com.lantavan.jingyangmicrocomputer.di.dbModule
import com.lantavan.jingyangmicrocomputer.di.myModule
import com.lantavan.jingyangmicrocomputer.di.vmModule
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.devices.common.BluetoothUtil
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

object ApplicationInitUtils {

    /**
     * 启动 Koin：仓库、数据库和 ViewModel 三个模块
     */
    fun initKoin(application: Application) {
        // Koin can be started only once per process, and a second startKoin throws, so initKoin
        // must not run twice.
        startKoin {
            androidContext(application)
            modules(myModule, dbModule, vmModule)
        }
    }

    /**
     * 第三方初始化，须在用户同意隐私政策之后调用（友盟的预初始化在 MyApplication 中）
     */
    fun appInit(applicationContext: Context) {
        UMConfigure.init(
            applicationContext,
            "YOUR_UMENG_APP_KEY",
            "V5.X_release_build_by_release",
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
    }

    /**
     * 创建蓝牙工具，设备页面从 MyApplication 取用
     */
    fun initBlue(mContext: Context) {
        // If MyApplication.application is still null, the assignment is skipped and the
        // BluetoothUtil is never constructed.
        MyApplication.application?.mBluetoothUtil = BluetoothUtil(mContext)
    }
}
