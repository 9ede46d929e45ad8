/*
 * Lets a user upload an image and then submit a question for the patient held in patientId.
 * uploadFile publishes the uploaded image's preview URL to uploadImgRes. getQuestionCreateRq sends
 * the detail text and image string, and publishes the created question to createResult. The screen
 * should set patientId before it submits.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.examination

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class ExaminationVm constructor(
    val doctorReponsitory: DoctorReponsitory,
    val appConfigReponsitory: AppConfigReponsitory
) : AppBaseViewModel() {
    /**
     * Empty until the screen sets it. It is read only when a question is built, so it must be
     * assigned before getQuestionCreateRq runs.
     */
    var patientId = ""
    val uploadImgRes = MutableLiveData<String>()
    fun uploadFile(path: String?) {
        launchOnUI {
            if (path != null) {
                val result = appConfigReponsitory.uploadFile(path)
                if (result.isSuccess()) {
                    // The preview URL is posted only when the upload succeeds.
                    uploadImgRes.value = result.data!!.preview_url
                }
            } else {
                showErrorToast("图片地址错误!")
            }
        }
    }
    val createResult = MutableLiveData<QuestionCreateRs>()
    fun getQuestionCreateRq(detail: String,imgs:String) {
        launchOnUI {
            // The fourth field is always sent as an empty string.
            val rq = QuestionCreateRq(detail,patientId,imgs,"")
            val result = doctorReponsitory.questionCreate(rq)
            if(result.isSuccess())
            {
                createResult.value = result.data
            }else{
                showErrorToast(result.msg)
            }
        }
    }

}
