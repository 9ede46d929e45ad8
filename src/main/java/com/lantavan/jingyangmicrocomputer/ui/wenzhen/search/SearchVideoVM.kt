/*
 * Drives the video search screen. A search stores its keyword as a tag, asks the repository for
 * one page of matches and publishes them to searchResult. Pull-to-refresh only sets refreshAction,
 * so the observing view decides what to reload. Like and favorite calls run without a loading
 * indicator and discard their responses.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.model.VideoSearchReponsitory

class SearchVideoVM(
    private val videoReponsitory: VideoReponsitory,
    private val vodepSearchReponsitory: VideoSearchReponsitory
) : PullRefreshViewModel() {
    /**
     * requestListData reads this field, so later calls repeat the last search.
     */
    var keyword = ""
    val searchResult = MutableLiveData<MutableList<VideoListRs>>()
    var refreshAction = MutableLiveData<Boolean>()

    /**
     * Sets a flag only and issues no request here.
     */
    override fun onRefreshExt() {
        refreshAction.value = true
    }

    fun searchResult(keyword: String) {
        this.keyword = keyword
        searchRequst()
    }

    fun searchRequst() {
        launchOnUI {
            requestListData()
        }
    }

    // Saves the keyword to the search history, then loads the current page of results
    override suspend fun requestListData() {
        // Runs on every page request, so loading a further page passes the same keyword to addTag
        // again.
        addTag(this.keyword)
        val vodepRequst = vodepSearchReponsitory.searchVideo(keyword, page.toString(), limit.toString())
        if (vodepRequst.isSuccess()) {
            // When data is null, the size passed on is also null.
            loadDataSucces(vodepRequst.data?.size)
            searchResult.value = vodepRequst.data
        } else {
            loadDataError()
        }
    }

    fun doCollect(videoId: String) {
        launchOnUINoLoadding {
            // The response is dropped, and no LiveData reports the result.
            videoReponsitory.videosDoFavorite(videoId)
        }
    }

    fun cancelCollect(videoId: String) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelFavorite(videoId)
        }
    }

    fun doLike(videoId: String) {
        launchOnUINoLoadding {
            videoReponsitory.videosDoLike(videoId)
        }
    }

    fun cancelLike(videoId: String) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelLike(videoId)
        }
    }

    private fun addTag(tagName: String) {
        // When MyApplication.instance is null, the keyword is not saved and no error is raised.
        MyApplication.instance?.let { vodepSearchReponsitory.addTag(it, tagName) }
    }

    val tags = MutableLiveData<MutableList<String>>()

    fun getAllTag() {
        // tags is set to null when the application instance is null.
        tags.value = MyApplication.instance?.let { vodepSearchReponsitory.getAllTag(it) }
    }

    fun deleteAllTag() {
        MyApplication.instance?.let { vodepSearchReponsitory.deleteAllTag(it) }
        // Reloads the list so observers of tags see that it is now empty.
        getAllTag()
    }
}
