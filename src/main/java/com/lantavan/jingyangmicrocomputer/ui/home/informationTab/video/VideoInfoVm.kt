/*
 * Loads a video's details, one page of its comments and a list of videos in category catId, and
 * publishes each result into its own LiveData. videoId must be set before requestInfo or any
 * action that uses the default id, because every request reads it when it launches. Like and
 * collect calls discard their responses. The video list goes through the pull-refresh base via
 * onRefresh, with requestListData overriding the base's list loader.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory

class VideoInfoVm(
    private val videoReponsitory: VideoReponsitory,
    private val informationReponsitory: InformationReponsitory,
    private val doctorReponsitory: DoctorReponsitory
) : PullRefreshViewModel() {
    /**
     * Stays empty until the screen assigns it, so requests launched earlier send an empty id.
     */
    var videoId: String = ""
    var infoRes = MutableLiveData<VideoDetailRs>()
    val addCommentResult = MutableLiveData<Boolean>()
    var commentPage = 1
    val videoCommentResult = MutableLiveData<MutableList<VideoCommentRs>>()
    val hotVideoResult = MutableLiveData<MutableList<VideoListRs>>()
    var catId = "1"
    val interHospitalUrlRs = MutableLiveData<InterHospitalUrlRs>()
    /**
     * Starts three separate coroutines, so their results can arrive in any order.
     */
    fun requestInfo() {
        requestVideoInfo()
        requestCommentList()
        requestHotVideo()
    }

     private fun requestVideoInfo(){
         launchOnUI {
             val result = videoReponsitory.videoDetail(videoId)
             if (result.isSuccess()){
                 // Updated only on success, so a failed request leaves any earlier details in
                 // place.
                 infoRes.value = result.data
             }
         }
     }

    /**
     * 喜欢短视频
     */
    fun doLike(id: String = videoId) {
        // The response is discarded, so callers get no success or failure signal.
        launchOnUINoLoadding {
            videoReponsitory.videosDoLike(id)
        }
    }

    /**
     *取消喜欢短视频
     */
    fun cancelLike(id: String = videoId) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelLike(id)
        }
    }

    /**
     *收藏短视频
     */
    fun doCollect(id: String = videoId) {
        launchOnUINoLoadding {
             videoReponsitory.videosDoFavorite(id)
        }
    }

    /**
     *取消收藏短视频
     */
    fun cancelCollect(id: String = videoId) {
        launchOnUINoLoadding {
             videoReponsitory.videosCancelFavorite(id)
        }
    }

    fun getInterHospitalUrl(url: String){
        launchOnUINoLoadding{
            val result = doctorReponsitory.getInterHospitalUrl("133",url)
            // Published only when the call succeeds and returns data.
            if (result.isSuccess() && result.data != null){
                interHospitalUrlRs.value = result.data
            }
        }
    }


    fun addComment(parentId:String, content:String){
        launchOnUI {
            val result = videoReponsitory.videoAddComment(videoId, "video",content,"", parentId)
            // Posts true or false on every attempt, so observers also see failures.
            addCommentResult.value =  result.isSuccess()
        }
    }


    fun requestCommentList(){
        launchOnUI {
            // Sends commentPage as it is, and nothing here increments it.
            val result = videoReponsitory.queryuserComments(videoId,"video",commentPage.toString())
            if (result.isSuccess()){
                // A success with null data posts null rather than an empty list.
                videoCommentResult.value = result.data?.toMutableList()
            }
        }
    }

     fun requestHotVideo(){
         onRefresh()
     }
    /**
     * 加载短视频数据
     */
    override suspend fun requestListData() {
        val result = videoReponsitory.videoList(
            catId,
            page, limit, if (UserState.isLogin()) "1" else ""
        )
        if (result.isSuccess()) {
            // Replaces the list with this page's items instead of appending, and null data becomes
            // an empty list.
            hotVideoResult.value = result.data?.toMutableList() ?: mutableListOf()
            loadDataSucces(result.data?.size)
        } else {
            loadDataError()
        }
    }


}
