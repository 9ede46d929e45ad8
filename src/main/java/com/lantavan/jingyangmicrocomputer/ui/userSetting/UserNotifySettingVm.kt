/*
 * Keeps the three notification flags for the settings screen as LiveData mirrored from UserState.
 * Each setter writes one flag to UserState and then rereads all three, so observers see the stored
 * values rather than the argument passed in.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState

class UserNotifySettingVm(private val userRepository: UserRepository): AppBaseViewModel() {

    /**
     * All three flags start false until initNofifyOff loads the stored values.
     */
    val notifyResult = MutableLiveData<Boolean>(false)
    val recommendResult = MutableLiveData<Boolean>(false)
    val notifyInNightResult = MutableLiveData<Boolean>(false)

    /**
     * Uses LiveData's value setter, so it must run on the main thread, as the check box listeners
     * do. Example: checking cb_notify calls setNotifyStatus(true), which stores true through
     * setNotifyOff and republishes getNotifyOff() into notifyResult.
     */
    fun initNofifyOff () {
        notifyResult.value = UserState.getNotifyOff()
        recommendResult.value = UserState.getRecommendOff()
        notifyInNightResult.value = UserState.getNotifyNightOff()
    }

    fun setNotifyStatus (isOpen: Boolean) {
        UserState.setNotifyOff(isOpen)
        initNofifyOff()
    }

    fun setRecommendStatus (isOpen: Boolean) {
        UserState.setRecommendOff(isOpen)
        initNofifyOff()
    }

    fun setNofifyNight (closeNotifyInNight: Boolean) {
        UserState.setNotifyNightOff(closeNotifyInNight)
        initNofifyOff()
    }
}
