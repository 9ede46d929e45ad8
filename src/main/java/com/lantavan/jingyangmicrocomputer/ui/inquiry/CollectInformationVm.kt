/*
 * Loads the user's patient list, adds a patient after checking the form fields, and fetches a list
 * of question strings. Each result goes to its own LiveData. Callers observe patientList,
 * appendResult and questionMutableList. A failed list or question call posts nothing, so the
 * previous value stays.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory

class CollectInformationVm(private val patientRepository: PatientReponsitory) : AppBaseViewModel() {
    lateinit var bean: PicDocInquiryBean
    val patientList = MutableLiveData<MutableList<PatientRs>>()
    val appendResult = MutableLiveData<Boolean>()
    val questionMutableList = MutableLiveData<MutableList<String>>()
    fun initRequest() {
        requestPatientList()
    }

    fun requestPatientList() {
        launchOnUI {
            val result = patientRepository.patientList()
            if (result.isSuccess()) {
                val list = result.data as MutableList<PatientRs>?
                if (list != null) {
                    if (list.size > 0) {
                        // Preselects the first patient so the screen starts with a choice. An
                        // empty or null list is posted unchanged.
                        list[0].isSelecte = true
                    }
                }
                patientList.value = list
            }
        }

    }

    fun appendOrEdit(username: String, userSex: String, age: String) {
            appendPatient(username,userSex,age)
    }

    /**
     * Checks name, then sex, then birthday, and stops at the first empty field with an error
     * toast, so no request is sent.
     */
    fun appendPatient(name: String, sex: String, birthday: String) {
        if (name.isEmpty()){
            showErrorToast("请输入患者姓名")
            return
        }else if (sex.isEmpty()){
            showErrorToast("请选择患者性别")
            return
        }else if (birthday.isEmpty()){
            showErrorToast("请选择患者年龄")
            return
        }
        launchOnUI {
            val result = patientRepository.addPatient(name, sex, birthday)
            // Posted on success and on failure, so observers must check whether the value is true.
            appendResult.value = result.isSuccess()
        }
    }

    fun getQuestion() {
        launchOnUI {

            val result = patientRepository.getQuestion()
            if (result.isSuccess()){
                questionMutableList.value = result.data?.toMutableList()
            }
        }
    }
}
