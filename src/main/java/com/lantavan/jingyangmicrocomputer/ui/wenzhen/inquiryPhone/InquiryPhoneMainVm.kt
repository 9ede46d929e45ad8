/*
 * Loads the clinic categories, then the doctor list for one category, and publishes both through
 * LiveData. initRequest fetches the categories and passes the first clinic_no to getDoctors, which
 * stores it in mClinicNo before requestListData reads it with the paging and filter fields.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class InquiryPhoneMainVm(private val doctorReponsitory: DoctorReponsitory) : PullRefreshViewModel() {
    val doctorTypes = MutableLiveData<List<DoctorClinicItemRs>>()
    val doctors = MutableLiveData<List<DoctorItemRs>>()

    /**
     * Clinic filter read by each list request and set by getDoctors, so later requestListData
     * calls reuse the last chosen clinic.
     */
    var mClinicNo = ""
    var famous_doctor = ""
    var serviceType = "inquiry"
    var province = ""
    var city = ""

    fun initRequest() {
        initDoctor("")
    }

    override fun onRefreshExt() {
        super.onRefreshExt()
    }

    private fun initDoctor(dockerTypeId: String) {
        launchOnUI {
            val doctorResponse = doctorReponsitory.getAllDoctorTypes("")
            if (doctorResponse.isSuccess()) {
                doctorTypes.value = doctorResponse.data
                doctorTypes.value?.let {
                    // With no categories, no doctor request is made and doctors keeps its old
                    // value.
                    if (it.isNotEmpty()) {
                        getDoctors(it.get(0).clinic_no)
                    }
                }
            } else {
                Log.d("request", "request-error>${doctorResponse.msg}")
            }
        }
    }

    fun getDoctors(clinicNo: String) {
        // mClinicNo must be set before the launch because requestListData reads the clinic from
        // this field.
        mClinicNo = clinicNo
        launchOnUI {
            requestListData()
        }
    }

    override suspend fun requestListData() {
        val doctorResponse = doctorReponsitory.getAllDoctorList(
            mClinicNo,
            page.toString(),
            limit.toString(),
            serviceType, famous_doctor, province, city
        )
        if (doctorResponse.isSuccess()) {
            // On failure or null data the old list stays; the fetched list replaces it rather than
            // appending.
            doctorResponse.data?.let {
                doctors.value = it
            }
        }
    }


}
