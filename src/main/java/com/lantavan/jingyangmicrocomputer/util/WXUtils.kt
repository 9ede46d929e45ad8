package com.lantavan.jingyangmicrocomputer.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object WXUtils {

    /**
     * PNG bytes of bmp, for a WeChat share thumbnail; needRecycle frees bmp afterwards. A bitmap
     * that could not be decoded (null) gives no bytes.
     */
    fun bmpToByteArray(bmp: Bitmap?, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp?.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp?.recycle()
        }
        return output.toByteArray()
    }
}
