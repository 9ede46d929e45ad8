/*
 * Holds the pay success screen's state: a one-second countdown published through countDownResult,
 * and an order check that loads order details and either runs a callback or posts true to
 * errorCheckResult. The activity sets orderId and payType before calling either method.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import kotlinx.coroutines.delay

class HealthPaySuccessVm(val doctorReponsitory: DoctorReponsitory) : AppBaseViewModel() {
    val countDownResult = MutableLiveData<Int>()
    lateinit var payType: AppConstant.DoctorPayType
    /**
     * Waits one second before each decrement, so an input of 3 emits 2, 1 and 0 at 1s, 2s and 3s.
     * An input of 0 emits nothing.
     */
    fun startCountDown(countDown: Int) {
        launchOnUINoLoadding {
            var countDown = countDown
            if (countDown == 0) {
                return@launchOnUINoLoadding
            }
            delay(1000)
            while (true) {
                countDown--
                countDownResult.value = (countDown)
                if (countDown == 0) {
                    break
                }
                delay(1000)
            }
        }
    }

    var orderId = ""
    /**
     * Loads the PicDoc order details for orderId. The order counts as valid only when the request
     * succeeds and patient_id is non-null and above zero. Any other outcome sets errorCheckResult
     * instead of calling successCallback.
     */
    fun checkOrderValid(successCallback:()->Unit) {
        launchOnUI {
            val result =
                doctorReponsitory.getDoctorOrderDetails(orderId, AppConstant.MineDoctorOrderType.PicDoc.id)
            if (result.isSuccess()) {
                if (result.data!!.patient_id != null && result.data!!.patient_id!! > 0) {
                    successCallback()
                } else {
                    showCheckOrderError()
                }
            } else {
                showCheckOrderError()
            }
        }
    }

    val errorCheckResult = MutableLiveData<Boolean>()
    private fun showCheckOrderError() {
        errorCheckResult.postValue(true)
    }

}
