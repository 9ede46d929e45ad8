/*
 * Backs a video detail screen: the caller sets videoId, then requestInfo starts three separate
 * loads (the detail, one page of comments and a hot-video list) whose results are published
 * through LiveData. Like and favorite calls run without a loading indicator and ignore the server
 * reply. The hot list is paged through the base PullRefreshViewModel, which supplies page and
 * limit.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.vedio

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory

class VideoInfoVm(private val videoReponsitory: VideoReponsitory, private val informationReponsitory: InformationReponsitory) : PullRefreshViewModel(){
    /**
     * Must be set before requestInfo or the like, favorite and comment calls, since they all send
     * it unchanged.
     */
    var videoId = ""
    var infoRes = MutableLiveData<VideoDetailRs>()

    val addCommentResult = MutableLiveData<Boolean>()
    /**
     * Sent as a string; nothing in this class changes it, so each comment request fetches whatever
     * page it holds.
     */
    var commentPage = 1
    val videoCommentResult = MutableLiveData<List<VideoCommentRs>>()

    val hotVideoResult = MutableLiveData<List<VideoListRs>>()
    var catId = "1"

    /**
     * The three requests are launched independently, so their results may arrive in any order.
     */
    fun requestInfo(){
        requestVideoInfo()
        requestCommentList()
        requestHotVideo()
    }

    private fun requestVideoInfo() {
        launchOnUI {
            val result  = videoReponsitory.videoDetail(videoId)
            // On failure infoRes keeps its previous value and observers are not notified.
            if (result.isSuccess()){
                infoRes.value = result.data
            }
        }
    }

    /**
     * Defaults to the current videoId; the repository result is discarded.
     */
    fun doLike(id: String = videoId) {
        launchOnUINoLoadding {
            videoReponsitory.videosDoLike(id)
        }
    }

    fun cancelLike(id: String = videoId) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelLike(id)
        }
    }

    fun doCollect(id: String = videoId) {
        launchOnUINoLoadding {
            videoReponsitory.videosDoFavorite(id)
        }
    }

    fun cancelCollect(id: String = videoId) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelFavorite(id)
        }
    }

    fun addComment(parentId: String, content: String) {
        launchOnUI {
            val result  = videoReponsitory.videoAddComment(videoId,"video", content, "", parentId)
            // Posts both true and false, so the UI can react to a failed comment too.
            addCommentResult.value = result.isSuccess()
        }
    }

    fun requestCommentList() {
        launchOnUI {
            val result  = videoReponsitory.queryuserComments(videoId,"video", commentPage.toString())
            if (result.isSuccess()){
                videoCommentResult.value = result.data
            }
        }
    }

    fun requestHotVideo() {
        onRefresh()
    }

    override suspend fun requestListData() {
        // Sends "1" as the last argument when the user is logged in, otherwise an empty string.
        val result = videoReponsitory.videoList(catId, page,  limit, if(UserState.isLogin()) "1" else "")
        if (result.isSuccess()){
            hotVideoResult.value = result.data
            // Passes the item count to the base class; null data passes null.
            loadDataSucces(result.data?.size)
        }else{
            loadDataError()
        }
    }
}
