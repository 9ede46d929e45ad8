/*
 * Loads the promotion screen's data through UserRepository and publishes each result in its own
 * MutableLiveData for the UI to observe. Failures are sent to errorToast, inherited from
 * AppBaseViewModel. initRequest calls five suspend fetches in order inside one launchOnUI block,
 * so each request starts only after the previous one returns. getList reloads only the invite
 * list. Every fetch follows the same pattern: on success it sets its LiveData from result.data,
 * otherwise it posts result.msg.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.Prom_dailogRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtendCodeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtentTuiUserTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.inviteListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class PromoteVm(val userRepository: UserRepository) : AppBaseViewModel() {
    val userExtentCode: MutableLiveData<UserExtendCodeRs> =
        MutableLiveData()

    //邀请弹窗数据
    val dailogData: MutableLiveData<Prom_dailogRs> =
        MutableLiveData()

    //奖励数据
    val rewardRs: MutableLiveData<RewardRs> =
        MutableLiveData()

    //邀请列表数据
    val inviteList: MutableLiveData<inviteListRs> =
        MutableLiveData()

    //邀请用户数量
    val userCount: MutableLiveData<UserExtentTuiUserTypeRs> =
        MutableLiveData()

    fun initRequest() {
        // The calls run one after another in this coroutine. A failed fetch only posts a toast and
        // returns normally, so the later fetches still run.
        launchOnUI {
            getUserExtentCode()
            getUserExtendTuiUser()
            getInvite()
            getReward()
            getInviteList()
        }
    }

    fun getList() {
        launchOnUI {
            getInviteList()
        }
    }

    suspend fun getUserExtentCode() {
        val result = userRepository.getUserExtentCode()
        if (result.isSuccess()) {
            // A success result is expected to carry data; if data were null, the !! would throw
            // here instead of setting the value.
            userExtentCode.value = result.data!!
        } else {
            // Every fetch reports failures through this same errorToast, so a later failure in
            // initRequest replaces the message of an earlier one.
            errorToast.value = result.msg
        }
    }

    suspend fun getInvite() {
        val result = userRepository.getInvite()
        if (result.isSuccess()) {
            dailogData.value = result.data!!
        } else {
            errorToast.value = result.msg
        }
    }

    suspend fun getInviteList() {
        val result = userRepository.getInviteList()
        if (result.isSuccess()) {
            inviteList.value = result.data!!
        } else {
            errorToast.value = result.msg
        }
    }

    suspend fun getReward() {
        val result = userRepository.getReward()
        if (result.isSuccess()) {
            rewardRs.value = result.data!!
        } else {
            errorToast.value = result.msg
        }
    }

    suspend fun getUserExtendTuiUser() {
        val result = userRepository.getUserExtendTuiUserType()
        if (result.isSuccess()) {
            userCount.value = result.data!!
        } else {
            errorToast.value = result.msg
        }
    }

    /**
     * Reads the user from the repository directly, with no request. It returns null when getUser()
     * has no user.
     */
    fun getUserName(): String? {
        return userRepository.getUser()?.user_nickname
    }
}
