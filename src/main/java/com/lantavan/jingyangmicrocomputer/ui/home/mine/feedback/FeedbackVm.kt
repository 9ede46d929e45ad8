/*
 * Checks feedback input, sends it to the repository in a coroutine started by launchOnUI, and
 * signals success to the activity through feedBackSuccess.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.feedback

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory

class FeedbackVm(private val appConfigReponsitory: AppConfigReponsitory) : AppBaseViewModel(){
    val feedBackSuccess = MutableLiveData<Boolean>()
    fun addFeedback(typeId:String,content:String){
        // Empty content stops here with a toast and no request is sent. The activity always
        // supplies a non-empty type.
        if (typeId.isEmpty()|| content.isEmpty()){
            errorToast.value = "请选择反馈类型并且输入反馈内容"
            return
        }
        launchOnUI {
            val result = appConfigReponsitory.addFeedback(typeId, content)
            // The server message is posted whether or not the call succeeded.
            successText.value = result.msg
            if (result.isSuccess()){
                feedBackSuccess.value = true
            }
        }
    }
}
