/*
 * ViewModel for a patient add/edit screen. The screen sets pageType and patientId, then calls
 * initRequest. In edit mode, initRequest loads the patient into patientInfoResult. appendOrEdit
 * sends form input to add or edit by pageType; both validate the fields, turn the birthday into an
 * age and call the repository inside launchOnUI. Completion reaches the screen through
 * appendResult.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientInfoRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.util.BirthdayToAgeUtil

class PatientAppendVm(
    private val patientReponsitory: PatientReponsitory
): AppBaseViewModel() {
    /**
     * Must be set before isEditPatient, initRequest or appendOrEdit runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageType: AppConstant.PatientAppendActivityType
    /**
     * Read by edit, info fetch and delete, so it must be set before any of them.
     */
    lateinit var patientId: String

    val appendResult = MutableLiveData<Boolean>()
    val patientInfoResult = MutableLiveData<PatientInfoRs>()

    fun appendPatient(name: String, sex: String, birthday: String) {

        // Checks stop at the first empty field, so only one toast shows per attempt.
        if(name.isEmpty()) {
            showErrorToast("请输入患者姓名")
            return
        }

        if(sex.isEmpty()) {
            showErrorToast("请选择患者性别")
            return
        }

        if(birthday.isEmpty()) {
            showErrorToast("请选择患者生日")
            return
        }

        launchOnUI {
            // The !! throws inside the coroutine if BirthdayToAge returns null for this string.
            val age = BirthdayToAgeUtil.BirthdayToAge(birthday)!!
            val result = patientReponsitory.addPatient(name, sex, age)

            appendResult.value = result.isSuccess()
        }
    }

    fun editPatient(name: String, sex: String, birthday: String) {
        if(name.isEmpty()) {
            showErrorToast("请输入患者姓名")
            return
        }

        if(sex.isEmpty()) {
            showErrorToast("请选择患者性别")
            return
        }

        if(birthday.isEmpty()) {
            showErrorToast("请选择患者生日")
            return
        }

        launchOnUI {
            val age = BirthdayToAgeUtil.BirthdayToAge(birthday)!!
            val result = patientReponsitory.editPatient(patientId, name, sex, age)

            // A failed edit leaves appendResult unchanged and shows the server message instead.
            if(result.isSuccess()) {
                appendResult.value = result.isSuccess()
                showSuccessToast(result.msg)
            }
            else
                showErrorToast(result.msg)
        }
    }

    fun isEditPatient(): Boolean {
        return pageType == AppConstant.PatientAppendActivityType.Edit
    }

    fun initRequest() {
        if(isEditPatient()) {
            requestPatientInfo()
        }
    }

    /**
     * 编辑页获取患者信息
     */
    private fun requestPatientInfo() {
        launchOnUI {
            val result = patientReponsitory.getPatientInfo(patientId)
            if(result.isSuccess())
                patientInfoResult.value = result.data
            else
                showErrorToast(result.msg)
        }
    }

    /**
     * The third argument is passed on as the birthday and converted to an age later.
     */
    fun appendOrEdit(username: String, userSex: String, age: String) {
        if(isEditPatient())
            editPatient(username, userSex, age)
        else
            appendPatient(username, userSex, age)
    }

    fun deletePatient() {
        launchOnUI {
            val result = patientReponsitory.delPatient(patientId)
            // The server message is shown with showErrorToast whatever the outcome.
            showErrorToast(result.msg)
            appendResult.value = result.isSuccess()
        }
    }
}
