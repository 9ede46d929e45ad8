/*
 * Supplies agreement text to both inquiry screens through one notification LiveData. Construction
 * starts the general request, and VipNotificationData starts a VIP request and sets vip, which
 * decides whether the general result may be written.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory

class ZqtysVm(private val patientRepository: PatientReponsitory) : AppBaseViewModel() {
    val notification = MutableLiveData<String>()
    private var vip = false

    init {
        notificationData()
    }

    fun notificationData() {
        launchOnUI {
            val result = patientRepository.getNotificationData()
            // vip is read when the general result arrives, not when the request starts. If
            // VipNotificationData ran in the meantime, this result is dropped, even if it arrives
            // after the VIP text.
            if (result.isSuccess() && !vip) {
                notification.value = result.data
            }
        }
    }
    //VIP协议
    fun VipNotificationData() {
        vip = true
        // This writes the same LiveData as notificationData, whose answer is then no longer taken.
        launchOnUI {
            val result = patientRepository.getVipNotificationData()
            if (result.isSuccess()) {
                notification.value = result.data
            }
        }
    }
}
