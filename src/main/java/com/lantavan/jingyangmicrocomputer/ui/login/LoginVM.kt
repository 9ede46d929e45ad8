/*
 * Handles the account flows of the login screens. Each public action checks its input, makes a
 * repository call inside a coroutine, and reports the outcome through a LiveData field, with
 * failure messages going to errorToast. Every login variant ends the same way on success: the
 * login data is saved, registerHuanxin and registerJpush are called, and loginResult is set to
 * true last. countDownResult holds the verification-code countdown. startCountDown lowers it once
 * per second and restartCountDownNum puts it back to 60.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.app.ActivityManager
import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import cn.jpush.android.api.JPushInterface

import com.mc.androidcore.base.BaseResult
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.HuanxinRegisterRs
import com.lantavan.jingyangmicrocomputer.entity.rs.LoginRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.UserRepository

import kotlinx.coroutines.delay

/**
 * Server calls and stored user data go through the injected UserRepository; this class turns their
 * results into LiveData values.
 */
class LoginVM(private val userRepository: UserRepository) : AppBaseViewModel() {

    //验证码返回结果
    val sendCodeResult = MutableLiveData<SendCodeModel>()

    //注册结果
    val registerResult = MutableLiveData<String>()

    //登录结果
    val loginResult = MutableLiveData<Boolean>()

    //上次登录返回的账号
    val userAccount = MutableLiveData<String>()

    //忘记密码
    val passwordReset = MutableLiveData<Boolean>()

    //验证码倒计时显示
    val countDownResult = MutableLiveData<Int>(60)

    /**
     * 发送验证码
     */
    fun sendCode(tel: String) {
        // An empty number shows a prompt and sends no request; no other format check is made.
        if (tel.isNotEmpty()) {
            launchOnUI {
                try {
                    val req = userRepository.sendCode(tel)
                    if (req.isSuccess()) {
                        sendCodeResult.value = SendCodeModel(tel)
                    } else {
                        errorToast.value = req.msg
                    }
                } catch (e: Error) {
                    errorToast.value = "网络异常"
                }
            }
        } else {
            errorToast.value = "请输入手机号码"
        }
    }

    /**
     * 注册
     */
    fun register(tel: String, code: String) {
        // Only a code of exactly four characters is sent; "123" or "12345" give the error toast
        // with no request.
        if (code.isNotEmpty() && code.length == 4) {
            launchOnUI {
                try {
                    val req = userRepository.register(
                        tel,
                        "123456",
                        "3",
                        code,
                        ""
                    )
                    if (req.isSuccess()) {
                        registerResult.value = req.msg
                    } else {
                        errorToast.value = req.msg
                    }
                } catch (e: Error) {
                    errorToast.value = "网络异常"
                }
            }
        } else {
            errorToast.value = "验证码错误"
        }
    }
    /**
     * 登陆
     */
    fun login(context: FragmentActivity, account: String, passwd: String) {
        // Both fields must be non-empty before a request is made.
        if (account.isNotEmpty() && passwd.isNotEmpty()) {
            launchOnUI {
                var req = userRepository.login(account, passwd)
                handleLoginResult(context, req, AppConstant.LoginType.Account)
            }
        } else {
            errorToast.value = "账号密码错误"
        }

    }
    /**
     * Shared by login and wxLogin. Because of req!!, a null result throws a NullPointerException
     * instead of showing the toast.
     */
    private fun handleLoginResult(
        context: FragmentActivity,
        req: BaseResult<LoginRs>?,
        loginType: AppConstant.LoginType
    ) {
        if (req!!.isSuccess()) {
            // The data is saved before the Huanxin and JPush registrations, and loginResult is set
            // only after both calls start.
            userRepository.saveLoginData(context, req, loginType)
            //同时注册环信和极光token
            registerHuanxin()
            registerJpush()
            loginResult.value = true
        } else {
            errorToast.value = "账号密码错误"
        }
    }
    /**
     * 验证码登陆
     */
    fun codeLogin(context: FragmentActivity, account: String, code: String) {

        // No input check is made here, so an empty account or code is still sent to the
        // repository.
        launchOnUI {
            var req = userRepository.codeLogin(account, code)

            if (req.isSuccess()) {
                userRepository.saveLoginData(context, req, AppConstant.LoginType.Code)
                //同时注册环信和极光token
                registerHuanxin()
                registerJpush()
                loginResult.value = true
            } else {
                errorToast.value = "账号密码错误"
            }
        }

    }
    /**
     * 自动登陆
     */
    fun autoLogin(context: FragmentActivity, token: String) {
        if (token.isNotEmpty()) {
            launchOnUI {
                // promoCode is read from the repository each time through its getter.
                var req = userRepository.autoLogin(token, promoCode)
                // There is no failure branch, so on an unsuccessful result neither loginResult nor
                // errorToast changes.
                if (req!!.isSuccess()) {
                    userRepository.saveLoginData(context, req, AppConstant.LoginType.Auto)
                    //同时注册环信和极光token
                    registerHuanxin()
                    registerJpush()
                    loginResult.value = true
                }
            }
        } else {
            errorToast.value = "账号密码错误"
        }
    }
    /**
     *注册环信
     * */
    fun registerHuanxin() {
        launchOnUI {
            var req = userRepository.registerHuanxin()
            if (req.isSuccess()) {
                // If data is null or a field is null, an empty string is saved in its place.
                val username = (req.data as HuanxinRegisterRs?)?.username ?: ""
                val password = (req.data as HuanxinRegisterRs?)?.password ?: ""
                userRepository.saveHuanxinUserNamePasswd(username, password)
            } else {
                Log.d("Huanxin", "huanxin register is success")
            }
        }
    }

    private fun registerJpush() {
        launchOnUINoLoadding {
            // A token is sent only while isLogin is true, and only when getRegistrationID returns
            // a non-null ID.
            if (userRepository.isLogin()) {
                // 获取极光推送token
                JPushInterface.getRegistrationID(MyApplication.context)?.apply {

                    Log.d("jpushToken", this)
                    //注册完成后，调用接口，设置自己的token
                    userRepository.refreshJpushToken(this)
                }
            }
        }
    }

    fun initBundle() {
        // If there is no stored user, userAccount keeps its previous value.
        userRepository.getUser()?.apply {
            userAccount.value = mobile
        }
    }


    data class SendCodeModel(val tel: String)

    private val promoCode: String
        get() {
            return userRepository.userPromoCode
        }

    /**
     * No local check is made; the server result alone decides between passwordReset and the toast.
     */
    fun forgetPassword(mTel: String, ps: String, code: String) {
        launchOnUI {
            val req = userRepository.passwordReset(mTel, ps, code)
            if (req.isSuccess()) {
                passwordReset.value = true
            } else {
                errorToast.value = req.msg
            }
        }

    }

    /**
     * This must be called from a coroutine. A successful result with null data throws because of
     * data!!.
     */
    suspend fun getUserInfo() {
        userRepository.requestGetUserInfo().apply {
            if(isSuccess()) {
                userRepository.saveLoginData(this.data!!)
            }
        }
    }

    private fun exitAPP(context: Context) {
        val mActivityManager: ActivityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list =
            mActivityManager.appTasks
        // Finishes and removes every task listed for this app, which closes all of its screens.
        for (appTask in list) {
            appTask.finishAndRemoveTask()
        }
    }

    fun unRegister(mTel: String, code: String, context: Context) {
        launchOnUI {
            var res = userRepository.userUnResiter(mTel, code)
            if(res.isSuccess()) {
                // Both branches show the server message. Only on success is exceedLogin called and
                // the app closed.
                showErrorToast(res.msg)
                userRepository.exceedLogin()
                exitAPP(context)
            } else {
                showErrorToast(res.msg)
            }
        }
    }

    fun wxLogin(context: FragmentActivity, success: Boolean, code: String) {
        // When success is false nothing happens, and no toast is shown.
        if(success) {
            launchOnUI {
                var req = userRepository.wxRegisterAndLogin(code, promoCode)
                handleLoginResult(context, req, AppConstant.LoginType.Weixin)
            }
        }
    }

    /**
     * 启动定时
     * */
    fun startCountDown() {
        // Each call waits one second, then lowers the value and calls itself again. Starting it a
        // second time runs two chains at once, so start it once per countdown.
        launchOnUINoLoadding {
            delay(1000L)
            // Traced from 60: the values go 59, 58 and so on down to 1, and on the next tick 1 is
            // not greater than 1, so the value becomes 0. That is sixty ticks, about sixty
            // seconds.
            if(countDownResult.value!! > 1) {
                countDownResult.value = countDownResult.value!! - 1
                startCountDown()
            } else {
                countDownResult.value = 0
            }
        }
    }

    fun restartCountDownNum() {
        // This only resets the value; startCountDown must be called again to count down.
        countDownResult.value = 60
    }



}
