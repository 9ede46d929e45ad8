/*
 * Backs a phone-change screen with two repository calls: getCode requests a code for the given
 * text, and submit sends the new number with that code. On success each call posts true to its own
 * LiveData; on failure it shows the result's message as an error toast instead.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.changeTel

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class ChangeTelVm(val userRepository: UserRepository) : AppBaseViewModel(){
    val getCodeResult= MutableLiveData<Boolean>()
    val changeResult= MutableLiveData<Boolean>()
    fun getCode(text:String){
        launchOnUI {
            val result=userRepository.sendCode(text)
            if(result.isSuccess()){
                getCodeResult.value=true
                showSuccessToast("发送成功");
            }else{
                showErrorToast(result.msg)
            }
        }
    }
    fun submit(tel:String,code:String){
        launchOnUI {
            val result=userRepository.changePhone(tel,code)
            if(result.isSuccess()){
                // Only true is ever posted, so observers react to the event itself rather than to
                // the value.
                changeResult.value=true
            }else{
                showErrorToast(result.msg)
            }
        }
    }
}
