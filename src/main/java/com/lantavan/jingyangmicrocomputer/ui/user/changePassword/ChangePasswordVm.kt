/*
 * Runs a password-recovery flow. It requests a verification code for a phone number, keeps the
 * number and code once the user moves on, then resets the login or payment password with those
 * kept values. Each outcome goes out through LiveData, and each failure shows a toast with the
 * result message. checkTelCode must run before either reset call, or both calls send empty
 * strings.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.changePassword

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class ChangePasswordVm(val userRepository: UserRepository) : AppBaseViewModel() {

    /**
     * Filled only by checkTelCode and read by both reset calls.
     */
    private var mTel = ""
    private var mCode = ""

    var sendCodeResult = MutableLiveData<Boolean>()
    val changePageType = MutableLiveData<Boolean>()
    val changePassResult = MutableLiveData<Boolean>()

    fun getCode(tel: String) {
        launchOnUI {
            val result =
                userRepository.sendCode(tel, AppConstant.SEND_CODE_TYPE.FIND_PASSWD.type)
            // Set before the toast, so observers also get false on failure.
            sendCodeResult.value = result.isSuccess()
            if (!result.isSuccess()) {
                showErrorToast(result.msg)
            }
        }
    }

    fun checkTelCode(tel: String, code: String) {
        mTel = tel
        mCode = code
        // Only tells the view to switch pages; the code is not checked here.
        changePageType.value = true
    }

    fun changePasswd(passwd: String) {
        launchOnUI {
            // Only a lower bound is enforced: a 7-character entry stops here, while an 8-character
            // one reaches the server.
            if (passwd.length < 8) {
                showErrorToast("请输入8到15位的密码,只允许数字和字母")
                return@launchOnUI
            }
            val result = userRepository.passwordReset(mTel, passwd, mCode)
            if (result.isSuccess()) {
                changePassResult.value = true
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    fun changePayPasswd(passwd: String, repassword: String) {
        launchOnUI {

            // The same length rule with a bound of 6: a 5-character entry stops here.
            if (passwd.length < 6) {
                showErrorToast("请输入6位的密码,只允许数字")
                return@launchOnUI
            }


            // repassword is not compared with passwd here; both go to setPassword unchanged.
            val result = userRepository.setPassword(mTel, passwd, repassword, mCode)
            if (result.isSuccess()) {
                changePassResult.value = true
            } else {
                showErrorToast(result.msg)
            }

        }

    }
}
