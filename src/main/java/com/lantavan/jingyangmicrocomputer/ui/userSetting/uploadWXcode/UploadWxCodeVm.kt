/*
 * Backs the WeChat code screen: it uploads a local image, registers a code URL for the user, and
 * fetches the user's current code URL, publishing each result through its own LiveData. Each
 * method runs its repository call inside launchOnUI and branches on isSuccess(). On success, the
 * result goes to the matching LiveData. On failure, addWxCode and getWeixinCode show the server
 * message as an error toast.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting.uploadWXcode

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class UploadWxCodeVm(
    val configReponsitory: AppConfigReponsitory,
    private val doctorReponsitory: DoctorReponsitory,
    private val userRepository: UserRepository
) : AppBaseViewModel() {


    var picDocInquiryBean: PicDocInquiryBean? = null

    /**
     * Holds the preview_url returned by the upload; it is written only when the upload succeeds.
     */
    val uploadImgRes: MutableLiveData<String> = MutableLiveData<String>()

    val codeUrl: MutableLiveData<String> = MutableLiveData<String>()

    val addWxCodeResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()


    fun uploadFile(path: String?) {
        launchOnUI {
            // A null path skips the upload and falls through to the elvis branch, which shows an
            // error toast.
            path?.run {
                val result = configReponsitory.uploadImgFile(path)
                when (result.isSuccess()) {
                    true -> {
                        uploadImgRes.value = result.data!!.preview_url

                    }
                    else -> {

                    }
                }
            } ?: showErrorToast("图片地址错误!")
        }
    }

    fun addWxCode(code_url:String){
        launchOnUI {
            val result = userRepository.addWxCode(code_url)
            when (result.isSuccess()) {
                true -> {
                    // Only true is ever posted here; a failed request surfaces solely as the error
                    // toast, so observers never see false.
                    addWxCodeResult.value = true
                    showSuccessToast(result.msg)
                }
                else -> {
                    showErrorToast(result.msg)
                }
            }
        }
    }



    fun getWeixinCode() {
        launchOnUI {
            val result = userRepository.getWeixinCode()
            when (result.isSuccess()) {
                true -> {
                    // The server data is posted unchanged, so observers receive whatever value the
                    // repository returned on success.
                    codeUrl.value = result.data
                }
                else -> {
                    showErrorToast(result.msg)
                }
            }
        }
    }

}
