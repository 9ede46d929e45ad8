/*
 * Runs video keyword searches through AppService and keeps its search history under its own
 * preference key. Failures become an empty list with code 0 and a message, so callers get a
 * BaseResult rather than an exception.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs

import timber.log.Timber

class VideoSearchReponsitory(
    val appService: AppService
) : SearchReponisoty() {

    override fun setLocalKey() {
        KEY_SEARCH_TAG = "keySearchTagVideo"
    }

    suspend fun searchVideo(keyword: String, page: String, limit: String): BaseResult<MutableList<VideoListRs>> {
        try {
            return appService.searchVideos(keyword)
        } catch (e: Exception) {
            Timber.d(e)
            // A ResultException supplies its own message, and any other exception gets a fixed
            // network-error text.
            return when (e) {
                is ResultException -> BaseResult(ArrayList<VideoListRs>(), 0, e.errMsg)
                else -> BaseResult(ArrayList<VideoListRs>(), 0, "网络异常")
            }
        }
    }
}
