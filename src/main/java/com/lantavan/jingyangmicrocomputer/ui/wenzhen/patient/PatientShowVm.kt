/*
 * Fetches the patient list from the repository inside launchOnUI and publishes it through
 * patientList, which the screen observes. A failed response returns early and publishes nothing,
 * so observers keep their previous list.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory

class PatientShowVm(private val patientRepository: PatientReponsitory) : AppBaseViewModel() {


    val patientList = MutableLiveData<List<PatientRs>>()

    fun initRequest() {
        requestPatientList()
    }

    fun requestPatientList() {
        launchOnUI {
            val response = patientRepository.patientList()
            if (!response.isSuccess()) {
                return@launchOnUI
            }
            val list = response.data
            // Mark the first patient as selected by default
            list?.let {
                // Only a non-empty list is changed; a null or empty list is published as received.
                if (it.size > 0) {
                    it[0].isSelecte = true
                }
            }
            patientList.value = list
        }
    }

}
