package com.lantavan.jingyangmicrocomputer.util

import android.app.Activity
import com.umeng.umverify.UMVerifyHelper

/**
 * 友盟一键登录（本机号码）
 * Every step is answered through CallBack.onResult(requestCode, resultCode, msg): resultCode 0 is
 * success, anything else failure with msg as the reason.
 */
class UMLoginUtils private constructor(activity: Activity, private val mCallBack: CallBack) {

    companion object {
        /** msg is the login token. */
        const val REQUEST_TOKEN = 18

        /** The device and network can use one-tap login. */
        const val REQUEST_CHECK = 20

        const val RESULT_SUCCESS = 0
        const val RESULT_FAIL = 1

        fun getInstance(activity: Activity, callBack: CallBack): UMLoginUtils {
            return UMLoginUtils(activity, callBack)
        }
    }

    private val mVerifyHelper = UMVerifyHelper.getInstance(activity.applicationContext)

    /**
     * The carrier's authorisation page has nothing of the app's to show until one-tap login is
     * available, so there is nothing to set up here.
     */
    fun initAuthUi() {
    }

    /**
     * Checks whether one-tap login can run here; the answer comes as REQUEST_CHECK.
     */
    fun getPhoneNum() {
        mVerifyHelper.checkEnvAvailable { success, value ->
            mCallBack.onResult(REQUEST_CHECK, if (success) RESULT_SUCCESS else RESULT_FAIL, value)
        }
    }

    /**
     * Asks for a login token; it comes as REQUEST_TOKEN, or the reason it could not.
     */
    fun autoLogin(activity: Activity) {
        mVerifyHelper.checkEnvAvailable { available, reason ->
            if (available) {
                mVerifyHelper.getLoginToken(activity) { success, value ->
                    mCallBack.onResult(REQUEST_TOKEN, if (success) RESULT_SUCCESS else RESULT_FAIL, value)
                }
            } else {
                mCallBack.onResult(REQUEST_TOKEN, RESULT_FAIL, reason)
            }
        }
    }

    interface CallBack {
        fun onResult(requestCode: Int, resultCode: Int, msg: String?)
    }
}
