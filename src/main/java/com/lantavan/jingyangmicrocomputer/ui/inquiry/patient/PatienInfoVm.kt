/*
 * Backs the patient-info screen. Each public action calls one repository request inside launchOnUI
 * and, on success, publishes the response data into a matching LiveData field for the screen to
 * observe. Privilege and patient lookups drop failures silently, while the two order-creation
 * calls show the response message as an error toast. The submit path reads the lateinit type and
 * bean, so the screen must assign both before calling submit.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry.patient

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rq.DoctorTelOrderCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorTelOrderCreateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RecommendedDoctorsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class PatienInfoVm(
    private val patientReponsitory: PatientReponsitory,
    private val doctorReponsitory: DoctorReponsitory, private val userRepository: UserRepository
) : AppBaseViewModel() {
    val doctorRes = MediatorLiveData<List<RecommendedDoctorsRs>>()
    val result = MutableLiveData<QuestionCreateRs>()
    val patientInfoRs = MutableLiveData<PatientInfoRs>()
    val doctorTelCreateRs = MutableLiveData<DoctorTelOrderCreateRs>()
    val privilegeRs = MutableLiveData<PrivilegeRs>()
    lateinit var bean: QuestionCreateRq
    lateinit var doctorCreateRq: DoctorTelOrderCreateRq
    /**
     * submit reads type first, so calling it before assignment throws
     * UninitializedPropertyAccessException; bean must likewise be set before the Jisuwenzhen path
     * runs.
     */
    lateinit var type: AppConstant.DoctorPayType
    val userInfo = MutableLiveData<UserInfoRs>()
    fun getPrivilege(){
        launchOnUI {
            val rs = patientReponsitory.getPrivilege()
            if(rs.isSuccess()){
                privilegeRs.value = rs.data
            }
        }
    }
    fun getPatientInfo(patientId:String){
        launchOnUI {
            val rs = patientReponsitory.getPatientInfo(patientId)
            if(rs.isSuccess()){
                patientInfoRs.value = rs.data
            }
        }
    }
    /**
     * Not cached: each read asks userRepository again, and the result may be null.
     */
    val userInfo_:UserInfoRs?
    get() = userRepository.getUser()


    fun submit(selectDoctorId: String) {
        // Only the Jisuwenzhen pay type is handled here; any other value leaves submit doing
        // nothing.
        if (type == AppConstant.DoctorPayType.Jisuwenzhen) {
            sumbitFast(selectDoctorId)
        }

    }

    private fun sumbitFast(selectDoctorId: String) {
        // The chosen doctor is written into the shared bean itself, so it stays set after this
        // call until the next submit overwrites it.
        bean.doctor_id = selectDoctorId
        launchOnUI {
            val rs = doctorReponsitory.questionCreate(bean)
            if (rs.isSuccess()) {
                result.value = rs.data
            } else showErrorToast(rs.msg)
        }
    }

    fun telSubmit(doctorTelOrderCreateRq: DoctorTelOrderCreateRq) {
        launchOnUI {
            val rs = doctorReponsitory.doctorTelOrderCreate(doctorTelOrderCreateRq)
            if (rs.isSuccess()) {
                doctorTelCreateRs.value = rs.data
            } else showErrorToast(rs.msg)
        }
    }

}
