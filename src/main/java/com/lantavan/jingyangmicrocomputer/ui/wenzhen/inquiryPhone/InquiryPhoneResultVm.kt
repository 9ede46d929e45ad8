/*
 * Loads the phone order for orderId through the repository and publishes it on ordertelRes, which
 * the activity observes. On failure the result message is shown as a toast, and ordertelRes keeps
 * its previous value.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderTelGetRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class InquiryPhoneResultVm (val doctorReponsitory: DoctorReponsitory): AppBaseViewModel(){

    var orderId:String = ""

    val ordertelRes  = MutableLiveData<OrderTelGetRs>()

    fun initRequest(){
        launchOnUI {
            val result = doctorReponsitory.getDoctorTelOrder(orderId)

            if (result.isSuccess()){
                ordertelRes.value = result.data
            }else{
                showErrorToast(result.msg)
            }
        }
    }
}
