/*
 * View model for a patient-choice screen: it loads the patient list and sends one of three
 * consultation-creation requests through the doctor repository. Callers must set chooseType, and
 * the lateinit request object the chosen submit method reads, before calling them, or Kotlin
 * throws on first access. Each request runs in launchOnUI, posts the response data to its own
 * LiveData on success and otherwise shows an error toast with the server message.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionPicDocCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory

class PatientChooseVm constructor(
    private val patientReponsitory: PatientReponsitory,
    private val doctorReponsitory: DoctorReponsitory
) : AppBaseViewModel() {

    val patientList = MutableLiveData<List<PatientRs>>()
    val result = MutableLiveData<QuestionCreateRs>()
    val picDocOrderCreateResult = MutableLiveData<QuestionCreateRs>()
    val picDocInquiryCreateResult = MutableLiveData<QuestionCreateRs>()

    lateinit var orderCreateRq: QuestionCreateRq
    lateinit var picDocOrderCreateRq: QuestionPicDocCreateRq
    lateinit var picDocInquiryBean: PicDocInquiryBean

    /**
     * Each is...() check compares this against one pay type, so at most one of them is true at a
     * time.
     */
    lateinit var chooseType: AppConstant.DoctorPayType

    fun requestPatientList() {
        launchOnUI{
            // On failure nothing is posted and no toast is shown.
            var response = patientReponsitory.patientList()
            if (response.isSuccess()) {
                // 默认选中第一个就诊人
                response.data?.firstOrNull()?.isSelecte = true
                patientList.value = response.data
            }
        }
    }

    /**
     * 极速问诊
     */
    fun isFastInquiry(): Boolean {
        return chooseType == AppConstant.DoctorPayType.Jisuwenzhen
    }

    /**
     * 极速问诊，在这里提交
     */
    fun submitNextFastInquiry() {
        launchOnUI{
            var response = doctorReponsitory.questionCreate(orderCreateRq)
            if (response.isSuccess()) {
                result.value = response.data
            } else {
                showErrorToast(response.msg)
            }
        }
    }

    /**
     * True only when chooseType is Tuwenjizhen.
     */
    fun isPicDocFastInquiry(): Boolean {
        return chooseType == AppConstant.DoctorPayType.Tuwenjizhen
    }

    fun requestPicDocOrderCreate() {
        launchOnUI{
            var response = doctorReponsitory.questionPicDocCreate(picDocOrderCreateRq)
            if (response.isSuccess()) {
                picDocOrderCreateResult.value = response.data
            } else {
                showErrorToast(response.msg)
            }
        }
    }

    /**
     * 电话问诊
     */
    fun isPhoneInquiry(): Boolean {
        return chooseType == AppConstant.DoctorPayType.dianhuawenzhen
    }

    /**
     * 图文问诊
     */
    fun isPicDocInquiry(): Boolean {
        return chooseType == AppConstant.DoctorPayType.Tuwenwenzhen
    }

    fun requestPicDocInquiryCreate() {
        launchOnUI{
            // Sends four fields of the shared bean as separate arguments.
            var response = doctorReponsitory.picDocInquiryCreate(
                picDocInquiryBean.problem,
                picDocInquiryBean.patient_id,
                picDocInquiryBean.doctor_id,
                picDocInquiryBean.phone
            )
            if (response.isSuccess()) {
                // Writes the returned order id back onto the shared bean before posting, so
                // observers can read it there; a null data or order id becomes an empty string.
                picDocInquiryBean.orderId = response.data?.order_id ?: ""
                picDocInquiryCreateResult.value = response.data
            } else {
                showErrorToast(response.msg)
            }
        }
    }

}
