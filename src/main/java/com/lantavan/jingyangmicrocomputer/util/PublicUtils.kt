/*
 * Small helpers used across the app, one for masking strings and one for the clipboard.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object PublicUtils {

    /**
     * 手机号中间四位打码
     * 13812345678 -> 138****5678; other text is left as it is.
     */
    fun getMaskMobile(mobile: String?): String {
        // null gives "". The pattern is not anchored, so longer digit runs are masked from their
        // first digit, e.g. 138123456789 becomes 138****56789.
        return mobile?.replace("(\\d{3})(\\d{4})(\\d{4})".toRegex(), "$1****$3") ?: ""
    }

    /**
     * 复制到剪贴板
     */
    fun onCopy(context: Context, text: String?) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("Label", text))
        ToastUtils.showToast(context, "复制成功")
    }
}
