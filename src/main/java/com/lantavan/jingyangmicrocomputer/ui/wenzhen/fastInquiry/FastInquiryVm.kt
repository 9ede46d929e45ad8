package com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionPicDocCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.UploadRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

/**
 * Uploads an image through the config repository and builds the request objects for creating an
 * inquiry from the entered detail text and image string.
 */
class FastInquiryVm(
    private val configReponsitory: AppConfigReponsitory,
    private val doctorReponsitory: DoctorReponsitory,
    private val userRepository: UserRepository,
) :
    AppBaseViewModel() {
    /**
     * Must be assigned before getDocImgQuestionCreateRq runs, because reading an unassigned
     * lateinit property throws.
     */
    lateinit var clinicId:String
    /**
     * Holds the preview_url of the last successful upload; a failed upload leaves the previous
     * value unchanged.
     */
    val uploadImgRes = MutableLiveData<String>()
    fun uploadFile(path: String?) {
        launchOnUI {
            // A null path shows the error toast and stops before any upload is attempted.
            if (path == null) {
                showErrorToast("图片地址错误!")
                return@launchOnUI
            }
            configReponsitory.uploadFile(path).run {
                if (isSuccess()) {
                    uploadImgRes.value = data!!.preview_url
                }
            }
        }
    }

    /**
     * Read by isPicDocType, so it must be set before that check runs.
     */
    lateinit var pageType: AppConstant.DoctorPayType

    /**
     * 图片转文档的特殊类
     */
    var picDocInquiryBean: PicDocInquiryBean? = null

    /**
     * 其他方式的接口
     */
    fun getQuestionCreateRq(detail: String, imgs: String): QuestionCreateRq {
        val id = ""
        return QuestionCreateRq(
            detail,
            id,
            imgs,
            ""
        )
    }

    /**
     * The clinic number comes from clinicId, and patient_id is always sent empty.
     */
    fun getDocImgQuestionCreateRq(detail: String, imgs: String): QuestionPicDocCreateRq {
        return QuestionPicDocCreateRq(
            problem = detail,
            patient_id = "",
            phone = imgs,
            clinic_no = clinicId,
        )
    }

     /**
      * Changes the shared picDocInquiryBean in place and returns that same instance; it throws if
      * the bean was never set.
      */
     fun getPicDocInquiryBean(detail: String, imgs: String): PicDocInquiryBean {
        val picDocInquiryBean = picDocInquiryBean
        picDocInquiryBean!!.problem = detail
        picDocInquiryBean.patient_id = ""
        picDocInquiryBean.phone = imgs
        return picDocInquiryBean
    }

    /**
     * True only when pageType is Tuwenwenzhen.
     */
    val isPicDocType: Boolean
        get() = AppConstant.DoctorPayType.Tuwenwenzhen == pageType


}
