/*
 * Sends the name and ID card number to the repository's real-name call. On success it posts true
 * to isReal, which RealNameActivity observes to close the screen. On failure it shows the result's
 * message as an error toast.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.realname

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class RealnameVm(val userRepository: UserRepository) : AppBaseViewModel(){
       val isReal=MutableLiveData<Boolean>()
       fun submit(truename:String,id_card:String){
           launchOnUI {
               val result=userRepository.realName(truename,id_card)
               if(result.isSuccess()){
                   isReal.value=true
               }else{
                   showErrorToast(result.msg)
               }
           }
       }
}
