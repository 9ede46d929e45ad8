/*
 * Backs a video tab. Creating it loads the video categories, publishes them in videoCateResult,
 * selects the first one in videoCateId and calls the base class's onRefresh. requestListData loads
 * a page of videos for videoCateId, publishes it in videoListResult and reports success or error
 * to the base class. The like and favorite methods send their request and ignore the result.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCateItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory

class VideoFragmentVm(
    private val videoReponsitory: VideoReponsitory
) : PullRefreshViewModel() {
     val videoCateResult = MutableLiveData<List<VideoCateItemRs>>()
     val videoListResult = MutableLiveData<List<VideoListRs>>()

    /**
     * An empty string means no category is selected yet, and requestListData checks for this to
     * fetch the categories itself.
     */
    var videoCateId: String = ""

    init {
        requestCate()
    }


    private fun requestCate() {
        launchOnUI {
            val result = videoReponsitory.videoCates()
            if (result.isSuccess()) {
                videoCateResult.value = result.data
                val list = result.data!!
                // If the category list is empty, videoCateId stays empty and no refresh starts.
                if (list.size > 0) {
                    // Select the first category and load its videos
                    videoCateId = list[0].id.toString()
                    onRefresh()
                }
            }
        }
    }



    override suspend fun requestListData() {
        // No category yet: fetch categories first, then load the videos of the first one
        if (videoCateId.isEmpty()) {
            // Categories load again and, if any exist, the first is selected and its videos load below.
            val cates = videoReponsitory.videoCates()
            val first = cates.data?.firstOrNull()
            // A failed request and an empty category list both end as a load error, and
            // videoCateId is left unchanged.
            if (!cates.isSuccess() || first == null) {
                loadDataError()
                return
            }
            videoCateResult.value = cates.data
            videoCateId = first.id.toString()
        }
        val result =
            videoReponsitory.videoList(videoCateId, page, limit,if(UserState.isLogin()) "1" else "")
        if (result.isSuccess()) {
            // Each call replaces the published list with this page alone, and null data is
            // published as an empty list.
            videoListResult.value = result.data ?: emptyList()
            // The raw size goes to the base class, so it is null when the response has no data.
            loadDataSucces(result.data?.size)
        }else{
            loadDataError()
        }


    }

    /**
     * Only the request is sent. No LiveData is updated and failures are not reported.
     */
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
    fun doCollect(videoId: String) {
        launchOnUINoLoadding {
            videoReponsitory.videosDoFavorite(videoId)
        }
    }

    fun cancelCollect(videoId: String) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelFavorite(videoId)
        }
    }
}
