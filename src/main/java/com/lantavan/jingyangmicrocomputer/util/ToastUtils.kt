/*
 * Shows a toast from any thread, calling directly on the main thread and otherwise posting to the
 * main looper.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    fun showToast(context: Context?, text: String?) {
        if (isMainThread) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post { Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
        }
    }

    private val isMainThread: Boolean
        /**
         * Threads without a looper get null from myLooper, so they take the posted path.
         */
        private get() = Looper.getMainLooper() == Looper.myLooper()
}
