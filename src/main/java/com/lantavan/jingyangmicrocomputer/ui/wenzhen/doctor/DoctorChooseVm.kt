/*
 * Loads recommended doctors for the question in `bean` and then creates that question with the
 * doctor the user picks. Callers must set `type` and `bean` before calling `getRecommendedDoctors`
 * or `submit`. Only the `Jisuwenzhen` type is handled: the doctor list gets the service doctor
 * added, selection cleared and sorting applied before it reaches `doctorRes`, and `submit` posts
 * the created question to `result`. Any other type does nothing.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RecommendedDoctorsRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class DoctorChooseVm(private val doctorReponsitory: DoctorReponsitory) : AppBaseViewModel() {
    val doctorRes = MediatorLiveData<List<RecommendedDoctorsRs>>()
    /**
     * Read by `processRes` and `submit`; reading it before it is set throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var type: AppConstant.DoctorPayType
    lateinit var bean: QuestionCreateRq
    val result = MutableLiveData<QuestionCreateRs>()
    fun getRecommendedDoctors() {
        launchOnUI {
            val res = doctorReponsitory.geteRecommendedDcotors(bean.problem)
            if (res.isSuccess()) {
                processRes(res.data)
            } else {
                showErrorToast(res.msg)
                // A failed load closes the screen rather than showing an empty list.
                needFinishActivity.value = true
            }
        }
    }

    private fun processRes(data: List<RecommendedDoctorsRs>?) {
        when (type) {
            AppConstant.DoctorPayType.Jisuwenzhen -> {
                processResJisuwenzhen(data)
            }
            else -> {

            }
        }
    }

    private fun processResJisuwenzhen(data: List<RecommendedDoctorsRs>?) {
        var tempList = ArrayList<RecommendedDoctorsRs>()
        launchOnUI {
            // This runs in a second coroutine, so `doctorRes` is set only after both requests
            // finish.
            tempList.add(getServiceDoctor())
            tempList.addAll(data?.map {
                it.isSelecte = false
                it.chooseType = AppConstant.DoctorPayType.Jisuwenzhen
                it
            } ?: listOf())
            // Stable sorts: service doctors first, then by purchase count
            if (tempList.size > 1) {
                // Example: purchase counts 2, 9 and 5 become 9, 5, 2; the next pass then moves
                // service doctors up and keeps that order inside each group.
                tempList.sortByDescending { it.purchase_num }
            }
            if (tempList.size > 1) {
                tempList.sortByDescending { it.isService }
            }
            doctorRes.value = tempList
        }
    }

    private suspend fun getServiceDoctor(): RecommendedDoctorsRs {
        return doctorReponsitory.getServiceDoctor()
    }

    fun submit(selectDoctorId: String) {
        when(type){
            AppConstant.DoctorPayType.Jisuwenzhen->{
                sumbitFast(selectDoctorId)
            }
            else->{

            }
        }
    }
    private fun sumbitFast(selectDoctorId: String) {
        // This changes the shared `bean`, so a later submit overwrites the previous doctor.
        bean.doctor_id = selectDoctorId
        launchOnUI {
            val res=doctorReponsitory.questionCreate(bean)
            if (res.isSuccess()){
                result.value=res.data
            }else{
                // On failure `result` keeps its old value and the screen stays open.
                showErrorToast(res.msg)
            }
        }
    }
}
