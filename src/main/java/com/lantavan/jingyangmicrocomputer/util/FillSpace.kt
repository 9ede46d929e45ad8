/*
 * A Glide transformation that draws any image with an alpha channel onto a white bitmap of the
 * same size, while opaque images pass through unchanged. equals, hashCode and the disk-cache key
 * all rest on one fixed ID, so Glide treats every instance as the same transformation and caches
 * its output under that key.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 填充透明区域：图片透明的部分铺白底，再裁圆角时不透出背景
 */
class FillSpace : BitmapTransformation() {

    companion object {
        private const val ID = "com.lantavan.jingyangmicrocomputer.util.FillSpace"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // An image without alpha is returned as it is, and Glide takes that to mean nothing
        // changed.
        if (!toTransform.hasAlpha()) {
            return toTransform
        }
        // The output keeps the source size and ignores outWidth and outHeight. A pooled bitmap may
        // hold old pixels, but drawColor overwrites all of them.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        // Detaches the canvas from the result before it is returned.
        canvas.setBitmap(null)
        return result
    }

    override fun equals(other: Any?): Boolean = other is FillSpace

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}
