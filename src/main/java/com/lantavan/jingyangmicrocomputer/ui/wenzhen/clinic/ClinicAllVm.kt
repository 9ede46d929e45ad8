/*
 * Requests the full department list once, when the view model is created, and publishes it through
 * clinicRes for the activity to draw as tags.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.clinic

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class ClinicAllVm(private val doctorReponsitory: DoctorReponsitory) : AppBaseViewModel() {

    val clinicRes = MutableLiveData<List<DoctorClinicItemRs>>()
    var clinicId = ""

    init {
        initRequest()
    }

    /**
     * 科室列表-全部
     */
    private fun initRequest() {
        launchOnUI {
            val res = doctorReponsitory.getAllDoctorTypes("")
            // On a failed response nothing is posted, so no tags are drawn.
            if (res.isSuccess()) {
                val list = res.data
                list?.forEach {
                    // Marks an item selected when its id equals clinicId as read at the moment the
                    // response is handled.
                    it.isSelecte = (clinicId == it.id)
                }
                clinicRes.value = list
            }
        }
    }

}
