/*
 * Opens customer-service chat through two SDKs. goServiceView, gated by
 * JayCommonUtil.isFastClick(), selects RequestUrl.TENCENT_REQUEST, pushes empty user parameters
 * through IMChatManager, and then starts the KfStartHelper chat with the given ids, in that order.
 * checkAndLogin wraps the ChatClient login and reports the outcome to a callback as one of the
 * LOGIN_ result codes plus a message.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.callback.Callback
import com.m7.imkfsdk.KfStartHelper
import com.moor.imkf.IMChatManager
import com.moor.imkf.requesturl.RequestUrl
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import org.json.JSONException
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

object HuanxinUtils {
    private const val TAG: String = "HuanxinUtils"
    /**
     * 环信登录结果
     */
    const val LOGIN_RESULT_OK: Int = 0
    const val LOGIN_RESULT_ERROR: Int = 1
    const val LOGIN_NOT_USERNAME_PASSWD = 2
    const val LOGIN_RESULT_ERROR_MESSAGE = "环信客服连接失败"
    const val LOGIN_RESULT_EMPTY_MESSAGE = ""

    /**
     * Resolved from Koin lazily on first access, so a Koin module providing UserRepository must be
     * started before it is read.
     */
    val userRepository: UserRepository by KoinJavaComponent.inject(UserRepository::class.java)

    fun register(context: Context){
        ChatClient.Options().apply {
            setAppkey("YOUR_EASEMOB_APP_KEY")
            setTenantId("YOUR_TENANT_ID")
        }
    }

    /**
     * 检测环信是否登陆，如果登陆，则回调[LOGIN_RESULT_OK]
     * 如果没有登陆，则进行环信登陆，如果登录失败，则回调[LOGIN_RESULT_ERROR]
     *
     * 登陆失败时回调失败的消息 成功为 [LOGIN_RESULT_EMPTY_MESSAGE]
     */
    private fun checkAndLogin(username: String, passwd: String, callback: (Int, String) -> Unit) {
        // An earlier login short-circuits to LOGIN_RESULT_OK with an empty message without looking
        // at the credentials.
        if (ChatClient.getInstance().isLoggedInBefore) {
            callback(
                LOGIN_RESULT_OK,
                LOGIN_RESULT_EMPTY_MESSAGE
            )
        } else {
            // Empty credentials report LOGIN_NOT_USERNAME_PASSWD with the connection-failure text
            // and skip the login call.
            if (username.isEmpty() || passwd.isEmpty()) {
                callback(
                    LOGIN_NOT_USERNAME_PASSWD,
                    LOGIN_RESULT_ERROR_MESSAGE
                )
                return
            }
            ChatClient.getInstance().login(username, passwd, object : Callback {
                override fun onSuccess() {
                    callback(
                        LOGIN_RESULT_OK,
                        LOGIN_RESULT_EMPTY_MESSAGE
                    )
                }

                // A null error text becomes an empty string, so the callback's message is never
                // null.
                override fun onError(code: Int, error: String?) {
                    callback(
                        LOGIN_RESULT_ERROR,
                        error ?: ""
                    )
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })
        }
    }

    fun goServiceView(context: Context, userName: String, passwd: String) {
        // Proceeds only when isFastClick() returns true; otherwise the call does nothing.
        if (JayCommonUtil.isFastClick()) {
            initKfHelper(userName, passwd)
        }
    }

    /**
     * userName and passwd arrive here as the two user ids later passed to initSdkChat.
     */
    private fun initKfHelper(userId: String, kduserId: String) {
        val kfStartHelper = KfStartHelper.getInstance()
        RequestUrl.setRequestBasic(RequestUrl.TENCENT_REQUEST)
        initSdk(kfStartHelper, userId, kduserId)
    }

    /**
     * 启动SDK，调用initSdkChat初始化SDK
     */
    private fun initSdk(
        mKfStartHelper: KfStartHelper,
        mUserId: String,
        mKDUserId: String
    ) {
        // The extra user parameters are set before initSdkChat starts the chat.
        setOtherParams()
        mKfStartHelper.initSdkChat("YOUR_QIMO_ACCESS_ID", mUserId, mKDUserId)
    }

    private fun setOtherParams() {
        // info, extended_fields and other_params are all empty; a JSONException is printed and
        // setup continues.
        try {
            //用户资料
            val info = ""
            val extended_fields: JSONObject = JSONObject()
            val other_params = JSONObject()
            IMChatManager.getInstance()
                .setUserOtherParams(info, extended_fields, true, other_params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun startKefuActivity(context: Context) {
    }

}
