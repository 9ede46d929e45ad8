/*
 * Wraps two suspend AppService calls for doctor search and keyword lookup, catching any exception
 * and returning it as a BaseResult with errMsg set, so callers read failures from the result
 * instead of handling throws.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.MainSearchRs

class DoctorSearchReponsitory(private val appService: AppService) : SearchReponisoty() {

    /**
     * Sets the inherited KEY_SEARCH_TAG to a doctor-specific value when the parent calls this
     * hook.
     */
    override fun setLocalKey() {
        KEY_SEARCH_TAG = "keySearchTagDoctor"
    }

    /**
     * 搜索主页
     */
    suspend fun getMainSearch(keyword: String, platform: Int): BaseResult<MainSearchRs> {
        return try {
            appService.getMainSearch(keyword, platform)
        } catch (e: Exception) {
            // A ResultException passes its own errMsg through, while any other exception gets a
            // fixed network-error message.
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult(errMsg = "网络异常")
            }
        }
    }

    /**
     * 获取搜索关键词
     */
    suspend fun getSearchKeyword(sign: String): BaseResult<List<String>> {
        return try {
            appService.getSearchKeyword(sign)
        } catch (e: Exception) {
            if (e is ResultException) {
                // Unlike getMainSearch, a failure here still carries an empty list as data.
                BaseResult(arrayListOf(), errMsg = e.errMsg)
            } else {
                BaseResult(arrayListOf(), errMsg = "网络异常")
            }
        }
    }
}
