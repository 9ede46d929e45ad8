/*
 * Backs a home screen by fetching several independent pieces of content and publishing each to its
 * own MutableLiveData for the screen to observe. Each request method starts a block through the
 * base class launcher, calls one repository, and writes the response to its field only when
 * isSuccess() holds, so a failed call leaves the previous value in place. Only the hospital-detail
 * lookup shows the failure message. The methods share no state besides these fields and the login
 * flag, so they can be called in any order.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.newMain

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.FyActivityRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.entity.rs.PortalRecommendedRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory

/**
 * All repositories arrive through the constructor. Only appConfigReponsitory is public, so outside
 * code can reach it directly.
 */
class NewMainFragmentVm(
    val appConfigReponsitory: AppConfigReponsitory,
    private val doctorReponsitory: DoctorReponsitory,
    private val informationReponsitory: InformationReponsitory,
    private val videoReponsitory: VideoReponsitory,
    private val internetHopitalReponsitory: InternetHopitalReponsitory,
    private val userRepository: UserRepository
) : AppBaseViewModel() {

    /**
     * This fixed category is sent with every hot-video request and cannot be changed by a caller.
     */
    val videoCatId = "1" //写死
    val slides = MutableLiveData<List<Item>>()
    val hotclinicRes = MutableLiveData<List<DoctorClinicItemRs>>()
    val portalResult = MutableLiveData<List<PortalRecommendedRs.Item>>()
    val videoListRes = MutableLiveData<List<VideoListRs>>()
    val unReadMsgResult = MutableLiveData<Int>()
    val homeActivityRs = MutableLiveData<FyActivityRs>()

    //互联网医院
    val interHospitalUrlRs = MutableLiveData<InterHospitalUrlRs>()
    var recommendHospitalList = MutableLiveData<List<InternetHospitalListRs.Item>>()
    val hospitalDetaill = MutableLiveData<HospitalDetaillRs?>()


    //获取用户信息
    fun getUserInfo() {
        // The result is not published to any field here. On success the user data is handed to
        // saveLoginData, and a failure is silently ignored.
        launchOnUI {
            val result = userRepository.requestGetUserInfo()
            if (result.isSuccess()) {
                userRepository.saveLoginData(result.data!!)
            }
        }
    }


    //海报
    fun requestSlides() {
        launchOnUI {
            val result = appConfigReponsitory.slides2()
            if (result.isSuccess() && result.data != null) {
                val list = result.data!!
                // Only the first group's items are used. For example, with two groups only
                // list[0].items reaches slides. An empty list or an empty first group leaves
                // slides unchanged.
                if (list.isNotEmpty() && list[0].items.isNotEmpty()) {
                    slides.value = list[0].items
                }
            }
        }
    }


    //转诊优先推荐医院
    fun getRecommendHospitalList_2() {
        launchOnUI {
            val result = doctorReponsitory.getRecommendHospitalList()
            if (result.isSuccess() && result.data != null) {
                recommendHospitalList.value = result.data!!
            }
        }
    }


    //热门问诊类型
    fun requestHotclinic() {
        launchOnUI {
            val result = doctorReponsitory.getAllDoctorTypes("")
            if (result.isSuccess()) {
                // The data is published as it comes, so a successful response without data sets
                // the field to null.
                hotclinicRes.value = result.data
            }
        }
    }


    //查询热门资讯
    fun requestHotInfomation() {
        launchOnUI {
            // These fixed arguments make every call request the same listing.
            val result = informationReponsitory.recommendedList("1", "2", "-id")
            if (result.isSuccess()) {
                // The safe call publishes null when the response carries no data.
                portalResult.value = result.data?.list
            }
        }
    }

    //查询首页活动
    fun requestHomeActivity() {
        launchOnUI {
            val result = doctorReponsitory.homeActivity()
            if (result.isSuccess()) {
                homeActivityRs.value = result.data
            }
        }
    }


    //热门视频
    fun requestHotVideo() {
        launchOnUI {
            // Login state is read at each call, so the same method sends a different like flag
            // before and after the user logs in.
            val isLike = if (UserState.isLogin()) {
                "1"
            } else {
                ""
            }
            val result = videoReponsitory.videoList(videoCatId, 1, 20, isLike)

            if (result.isSuccess()) {
                videoListRes.value = result.data
            }
        }
    }


    fun getInternetHospitalDetail(id: String) {
        launchOnUI {
            val result = internetHopitalReponsitory.getInternetHospitalDetail(id)
            // A null body counts as failure here. That keeps hospitalDetaill from being set to
            // null even though its type allows it.
            if (result.isSuccess() && result.data != null) {
                hospitalDetaill.value = result.data
            } else {
                // No other request in this class reports errors to the user.
                showErrorToast(result.msg)

            }
        }
    }

    //点赞
    fun doLike(videoId: String) {
        // The like, unlike, favorite and unfavorite calls discard their results and update no
        // field. Any change to the on-screen state has to be made by the caller.
        launchOnUINoLoadding {
            videoReponsitory.videosDoLike(videoId)
        }
    }

    //取消点赞
    fun cancelLike(videoId: String) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelLike(videoId)
        }
    }

    //收藏
    fun doCollect(videoId: String) {

        launchOnUINoLoadding {
            videoReponsitory.videosDoFavorite(videoId)
        }
    }

    //取消收藏
    fun cancelCollect(videoId: String) {
        launchOnUINoLoadding {
            videoReponsitory.videosCancelFavorite(videoId)
        }
    }


    //消息中心未读数
    private fun getUnReadMsgSum() {
        // This request is private, so initResumeData is the only way to reach it.
        launchOnUINoLoadding {
            val result = doctorReponsitory.getUnReadMsgSum()
            if (result.isSuccess() && result.data != null) {
                // Only the unread_msg_sum count is kept. The rest of the response is dropped.
                unReadMsgResult.value = result.data!!.unread_msg_sum
            }
        }
    }

    //互联网医院转诊链接
    fun getInterHospitalUrl(hid: String, url: String) {
        launchOnUI {
            val result = doctorReponsitory.getInterHospitalUrl(hid, url)
            if (result.isSuccess() && result.data != null) {
                interHospitalUrlRs.value = result.data!!
            }
        }
    }


    /**
     * This is the public entry point for refreshing the unread-message count.
     */
    fun initResumeData() {
        getUnReadMsgSum()
    }


}
