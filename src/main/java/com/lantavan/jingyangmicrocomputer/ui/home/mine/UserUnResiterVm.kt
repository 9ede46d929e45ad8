/*
 * Requests a verification code for the stored user's mobile number. On success it publishes that
 * number through sendCodeResult, which UserUnRegisterActivity observes to move on.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class UserUnResiterVm(val userRepository: UserRepository) : AppBaseViewModel() {

    val sendCodeResult = MutableLiveData<String>()
    fun sendCode(){
        val mobile = userRepository.getUser()?.mobile
        // A null user or an empty number returns without making a request or giving any feedback.
        if(mobile?.isNotEmpty() == true){
            launchOnUI {
                val result = userRepository.sendCode(mobile)
                if(result.isSuccess()){
                    sendCodeResult.value = mobile
                }else{
                    showErrorToast(result.msg)
                }
            }
        }
    }
}
