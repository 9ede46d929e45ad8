/*
 * Fetches the consultation price for an inquiry type on the UI coroutine scope and publishes it
 * through mainPrice, which the fragment observes.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ConsultationPriceRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class InquiryDoctorChooseVm(val doctorReponsitory: DoctorReponsitory) : AppBaseViewModel() {

    val mainPrice = MutableLiveData<String>()


    /**
     * 0 即时问诊
     * 1 图文咨询
     */
    fun startReqeust(inqueryType: AppConstant.InqueryHelperType) {
        // Jisuwenzhen maps to "0" and Tuwenjizhen to "1"; any other type keeps "0".
        var reqType = "0"

        if (inqueryType == AppConstant.InqueryHelperType.Jisuwenzhen) {
            reqType = "0"
        } else if (inqueryType == AppConstant.InqueryHelperType.Tuwenjizhen) {
            reqType = "1"
        }

        launchOnUI {
            val rs = doctorReponsitory.getConsultationPrice(reqType)

            if (rs.isSuccess()) {
                // Only a successful result updates mainPrice; a null body or null price becomes
                // "6", and a failed request leaves the previous value in place.
                mainPrice.value = (rs.data as ConsultationPriceRs?)?.price ?: "6"
            }
        }
    }


}
