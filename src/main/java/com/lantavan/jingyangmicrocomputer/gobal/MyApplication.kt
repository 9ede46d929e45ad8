/*
 * Sets up process-wide state when the app starts. onCreate stores the instance in companion
 * fields, loads a native library and pre-initialises Umeng. It then starts Koin and the utility
 * library. Other code reaches the Application through the companion's context and application
 * accessors, which hold values only after onCreate has run.
 */
package com.lantavan.jingyangmicrocomputer.gobal

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils
import com.lantavan.jingyangmicrocomputer.ui.devices.common.BluetoothUtil
import com.lantavan.jingyangmicrocomputer.util.ApplicationInitUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.umverify.UMVerifyHelper

class MyApplication : Application() {

    companion object {

        var instance: Context? = null

        /**
         * Throws NullPointerException if read before onCreate sets instance.
         */
        val context: Context
            get() = instance!!

        var mApplication: MyApplication? = null

        val application: MyApplication?
            get() = mApplication


        /**
         * Tests the FLAG_DEBUGGABLE bit of the app's flags; any exception yields false.
         */
        fun isApkInDebug(context: Context): Boolean {
            return try {
                var ai: ApplicationInfo = context.applicationInfo
                var a = (ai.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                return a
            } catch (e: Exception) {
                false
            }
        }

    }


    lateinit var mUMVerifyHelper: UMVerifyHelper

    var mBluetoothUtil: BluetoothUtil? = null

    override fun onCreate() {
        super.onCreate()
        // Runs first; if the library cannot be loaded, UnsatisfiedLinkError ends startup.
        System.loadLibrary("msaoaidsec")
        instance = this
        mApplication = this
        // 友盟预初始化，须在 Application 的 onCreate 中调用
        UMConfigure.preInit(
            applicationContext,
            "YOUR_UMENG_APP_KEY",//App Key
            "V5.X_release_build_by_release"//Channel
        );
        init()
        UMConfigure.setLogEnabled(false);

    }

    private fun init() {
        ApplicationInitUtils.initKoin(this)

        Utils.init(this)


    }


    private var mTime :Long = 0
    private var mDeviceName :String? = null

    fun setTime(time:Long){
        this.mTime = time
    }

    fun setDeviceName(deviceName:String){
        this.mDeviceName = deviceName
    }
}
