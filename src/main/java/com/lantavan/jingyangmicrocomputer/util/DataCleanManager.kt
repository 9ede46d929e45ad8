/*
 * Measures and deletes the app's internal cache directory, plus the external cache directory when
 * external storage is mounted. getTotalCacheSize adds up getFolderSize over both directories and
 * passes the byte total to getFormatSize for a readable string. clearAllCache walks the same two
 * directories through the recursive deleteDir.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 1.本地用户的缓存清理
 * getCacheDir() 方法用于获取/data/data/<package name>/cache目录
 * /data/data/<package name>/cache目录的用处：用于存放应用运行时的临时数据
 */
object DataCleanManager {
    /**
     * 获取缓存大小
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String? {
        var cacheSize = getFolderSize(context.cacheDir) //缓存目录/data/data/包名/cache
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) { //判断是否有外部SD卡存储
            // A null external cache directory throws here, and the exception reaches the caller,
            // as the @Throws declaration allows.
            cacheSize += getFolderSize(context.externalCacheDir!!)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 清除缓存文件夹
     */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * Works depth-first: all children go before the directory itself, because File.delete removes
     * only empty directories. It returns false at the first child that fails, and null when dir is
     * null.
     */
    private fun deleteDir(dir: File?): Boolean? {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success!!) {
                    return false
                }
            }
        }
        return dir?.delete()
    }

    /**
     * 获取文件大小
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            // listFiles gives null for a plain file or an I/O error. The exception that follows is
            // caught and printed, and the size counted so far is returned, 0 for a plain file.
            val fileList = file.listFiles()
            for (i in fileList.indices) { //子目录递归统计
                if (fileList[i].isDirectory) {
                    size = size + getFolderSize(fileList[i])
                } else {
                    size = size + fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 格式化单位
     */
    fun getFormatSize(size: Double): String? {
        // Each step divides by 1024 and stops at the first unit below 1024, rounded half-up to two
        // places. Example: 1,572,864 bytes gives kiloByte 1536, then megaByte 1.5, then "1.50M".
        // Anything under 1024 bytes gives "0K".
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // The BigDecimal is built from the double's decimal text, so rounding applies to that
            // printed value.
            val result1 = BigDecimal(kiloByte.toString())
            return (result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "K")
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return (result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "M")
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return (result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB")
        }
        val result4 = BigDecimal(teraBytes)
        return (result4.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB")
    }
}
