/*
 * Holds the screen state for a user's run activities. Each public method starts one repository
 * call inside launchOnUI. When result.isSuccess() holds, it writes result.data into a matching
 * LiveData for observers; otherwise most methods show result.msg as an error toast. Uploading
 * steps and claiming a reward both chain into getMyRun(50) to refresh myRunRs, and signing up
 * refreshes the sign-up state and posts an EventBus event. Nothing clears a field between calls,
 * so each LiveData keeps its last successful value.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.util.Log

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.ActiviteLineListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.IsSignUpRs
import com.lantavan.jingyangmicrocomputer.entity.rs.LineInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunAssistRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunShareCodeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunUserInfo
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.ActivitiesReponsitory

import org.greenrobot.eventbus.EventBus

/**
 * The injected repository is the only data source; every method below calls exactly one of its
 * functions, and some chain into another method of this class.
 */
class MineActivitiesVm(private val activitiesReponsitory: ActivitiesReponsitory) :
    AppBaseViewModel() {
    /**
     * Filled by getList; stays at its previous value when a call fails.
     */
    val listResult = MutableLiveData<List<MyRunRs>>()
    val rewardRs = MutableLiveData<List<RewardItemRs>>()
    val line_listResult = MutableLiveData<List<ActiviteLineListRs>>()
    val deleteResult = MutableLiveData<Boolean>()

    var sendCodeResult = MutableLiveData<Boolean>()
    val userInfo = MutableLiveData<UserInfoRsX>()

    val lineInfoRs = MutableLiveData<LineInfoRs>()
    /**
     * Kept private but handed out through isSignUp(); only getIsSignUp writes it, including after
     * a successful runSignUp.
     */
    private val isSignUp = MutableLiveData<IsSignUpRs>()
    /**
     * Declared as MediatorLiveData, but the shown code adds no sources and only assigns it
     * directly from getMyRun and uploadRunData.
     */
    val myRunRs = MediatorLiveData<MyRunRs>()
    val myRunInfoRs = MutableLiveData<MyRunInfoRs>()


    /**
     * Written by getRunQRCode.
     */
    val runShareCodeRs = MutableLiveData<RunShareCodeRs>()  //run的小程序码
    /**
     * Written by getAssistTips.
     */
    val runInfoRs = MutableLiveData<List<RunUserInfo>>()  //run 助力相关的详细信息
    /**
     * Written by getAssistance.
     */
    val runAstRs = MutableLiveData<List<RunAssistRs>>()  //run 助力相关的详细信息
    /**
     * Holds the raw string data returned by getAssistMessage.
     */
    val isread = MutableLiveData<String>()

    fun isSignUp(): MutableLiveData<IsSignUpRs> {
        return isSignUp
    }

    fun getList() {
        // Every .value assignment below uses setValue, which LiveData requires on the main thread.
        launchOnUI {
            activitiesReponsitory.getActivitiesResult()
                .let { result ->
                    if (result.isSuccess()) listResult.value = result.data else showErrorToast(
                        result.msg
                    )
                }
        }
    }

    fun getAssistList(runId: String) {
        launchOnUI {
            activitiesReponsitory.getAssistList(runId)
                .let { result ->
                    if (result.isSuccess()) rewardRs.value = result.data else showErrorToast(result.msg)
                }
        }
    }

    //二维码生成
    fun getRunQRCode(runId: String) {
        launchOnUI {
            // The scene is a comma-joined pair, for example runId "42" gives "MENDH618,42".
            val scene = "MENDH618" + "," + runId
            activitiesReponsitory.getRunQRCode(
                "YOUR_WX_APP_ID",
                "pages-healthrun/pages/home",
                "develop",
                scene
            ).let { result ->
                if (result.isSuccess()) {
                    // The !! asserts that a successful result carries data.
                    runShareCodeRs.value = result.data!!
                } else {
                    // Unlike the other methods, this one logs a failure instead of showing a
                    // toast.
                    Log.e("eee", result.msg)
                }
            }
        }
    }


    //获取用户跑步信息
    fun getMyRun(steps: Int) {
        launchOnUI {
            activitiesReponsitory.getMyRun(steps)
                .let { result ->
                    if (result.isSuccess()) {
                        // This is also the refresh target of uploadRunData and getReward.
                        myRunRs.value = result.data
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    //上传步数
    fun uploadRunData(steps: String) {
        launchOnUI {
            activitiesReponsitory.uploadRunData(steps)
                .let { result ->
                    if (result.isSuccess()) {
                        // The upload response is shown immediately and then replaced when the
                        // getMyRun(50) call below completes, so observers may see two updates.
                        myRunRs.value = result.data
                        showSuccessToast("步数上报成功!")
                        // This starts a separate coroutine, so it runs after the toast has been
                        // triggered rather than inside this result block.
                        getMyRun(50)
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    //个人跑步信息
    fun getMyRunInfo(id: String) {
        launchOnUI {
            activitiesReponsitory.getMyRunInfo(id)
                .let { result ->
                    if (result.isSuccess()) {
                        myRunInfoRs.value = result.data
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    //获取助力列表
    fun getAssistance(id: String) {
        launchOnUI {
            activitiesReponsitory.getAssistance(id)
                .let { result ->
                    if (result.isSuccess()) {
                        runAstRs.value = result.data
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    //助力请求
    fun setAssistance(id: String) {
        launchOnUI {
            activitiesReponsitory.setAssistance(id)
                .let { result ->
                    if (result.isSuccess()) {
                        // On success the server message itself is shown, so its wording comes from
                        // the response.
                        showSuccessToast(result.msg)
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    //助力列表详情
    fun getAssistTips(id: String) {
        launchOnUI {
            activitiesReponsitory.getAssistTips(id)
                .let { result ->
                    if (result.isSuccess()) {
                        runInfoRs.value = result.data
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    //get助力
    fun getAssistMessage(id: String) {
        launchOnUI {
            activitiesReponsitory.getAssistMessage(id)
                .let { result ->
                    if (result.isSuccess()) {
                        // Observers receive whatever string the server returns; no parsing happens
                        // here.
                        isread.value = result.data
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }


    fun getLineList() {
        launchOnUI {
            activitiesReponsitory.getLineList()
                .let { result ->
                    if (result.isSuccess()) {
                        // This is the source for line_listResult.
                        line_listResult.value = result.data
                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    fun runSignUp(id: String, coin: String, password: String) {
        launchOnUI {
            activitiesReponsitory.runSignUp(id, coin, password)
                .let { result ->
                    if (result.isSuccess()) {
                        showSuccessToast("报名成功！")
                        // Refreshes the private isSignUp state so observers of isSignUp() see the
                        // new registration.
                        getIsSignUp()
                        // Posting RefreshDataEvent(true) on the default bus lets subscribers
                        // outside this ViewModel reload; it happens only on success.
                        EventBus.getDefault().post(RefreshDataEvent(true))

                    } else {
                        showErrorToast(result.msg)
                    }
                }
        }
    }

    fun getReward(runId: String) {
        launchOnUI {
            // Only the success branch is handled; on failure no toast is shown and no LiveData
            // changes.
            activitiesReponsitory.getReward(runId)
                .let { result ->
                    if (result.isSuccess()) {
                        showSuccessToast(result.msg)
                        // After a successful claim, myRunRs is refreshed with the same argument of
                        // 50 that uploadRunData uses.
                        getMyRun(50)
                    }

                }

        }
    }


    fun getLineInfo(id: String) {
        launchOnUI {
            // A failed call leaves lineInfoRs unchanged and shows nothing.
            activitiesReponsitory.getLineInfo(id)
                .let { result ->
                    if (result.isSuccess()) {
                        lineInfoRs.value = result.data
                    }
                }
        }
    }

    fun getUserinfo() {
        launchOnUI {
            // The repository method is named UserInfo rather than following this method's name; on
            // failure userInfo is left unchanged.
            activitiesReponsitory.UserInfo()
                .let { result ->
                    if (result.isSuccess()) {
                        userInfo.value = result.data
                    }
                }
        }
    }

    fun getIsSignUp() {
        launchOnUI {
            // This is also called from runSignUp after a successful sign-up; a failure here
            // changes nothing.
            activitiesReponsitory.getIsSignUp()
                .let { result ->
                    if (result.isSuccess()) {
                        isSignUp.value = result.data
                    }
                }
        }
    }
}
