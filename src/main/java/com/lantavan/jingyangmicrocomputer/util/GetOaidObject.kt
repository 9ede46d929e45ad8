/*
 * Fetches the device OAID through MdidSdkHelper on API 29 and above and stores it in oaid for
 * other code to read. initOaidSdk loads the native library, installs the certificate read from an
 * asset until that succeeds once, sets a timeout, then starts the SDK with a callback that fills
 * oaid. Below API 29 nothing runs and oaid stays null.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import android.os.Build
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object GetOaidObject {
    private val TAG = "GetOaidObject"
    /**
     * Becomes true only after InitCert succeeds, so a failed certificate setup is tried again on
     * the next initOaidSdk call.
     */
    private var certInitFlag = false
    /**
     * Null until the InitSdk callback receives a non-null supplier; anything reading it before
     * then sees null.
     */
    var oaid: String? = null
        private set

    fun initOaidSdk(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            System.loadLibrary("msaoaidsec")
            if (!certInitFlag) {
                try {
                    certInitFlag = MdidSdkHelper.InitCert(
                        context, loadPemFromAssetFile(
                            context,
                            "com.lantavan.jingyangmicrocomputer.cert.pem"
                        )
                    )
                } catch (e: Error) {
                    e.printStackTrace()
                }

                if (!certInitFlag) {
                    Log.w(TAG, "getDeviceIds: cert init failed")
                }
            }
            try {
                MdidSdkHelper.setGlobalTimeout(5000)
            } catch (e: Error) {
                e.printStackTrace()
            }

            // The returned code is only logged; a null supplier leaves oaid unchanged.
            val errCode: Int = MdidSdkHelper.InitSdk(context, false) { supplier ->

                if (supplier == null) {
                    Log.e(TAG, "OAIDManager: supplier == null")
                    return@InitSdk
                }
                Log.d(TAG, "supplier.oaid:" + supplier.oaid)
                oaid = supplier.oaid

            }

            Log.d(TAG, "InitOaidSdk_code:" + errCode)
        }
    }


    /**
     * Rebuilds the asset text line by line with a newline after each line; use closes the reader,
     * and on IOException the failure is logged and an empty string returned.
     */
    private fun loadPemFromAssetFile(context: Context, assetName: String): String {
        try {
            val `is`: InputStream = context.getAssets().open(assetName)
            BufferedReader(InputStreamReader(`is`)).use { `in`: BufferedReader ->
                val builder: StringBuilder = StringBuilder()
                var line: String?
                while (`in`.readLine().also { line = it } != null) {
                    builder.append(line)
                    builder.append('\n')
                }
                return builder.toString()
            }
        } catch (e: IOException) {
        }
        Log.e(TAG, "loadPemFromAssetFile failed")
        return ""
    }
}
