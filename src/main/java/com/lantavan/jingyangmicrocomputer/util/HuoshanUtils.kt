/*
 * Sets up the Huoshan AppLog analytics SDK and reports users, profiles and events to it. init
 * builds an InitConfig, attaches a stored user's id before startup, starts AppLog with the given
 * Activity, and then pushes the install channel to the user profile. After a successful login, the
 * public saveUserIfIfExist overload binds the returned user's id and uploads that user's profile
 * fields plus the login type. logOut clears the id. onEvent turns a HuoShanConstant's param map
 * into JSON and reports it under its actionKey. The other methods call AppLog directly and do no
 * setup of their own, so init should run first.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.app.Activity
import android.app.Application

import com.bytedance.applog.AppLog
import com.bytedance.applog.ILogger
import com.bytedance.applog.InitConfig
import com.bytedance.applog.picker.Picker
import com.mc.androidcore.base.BaseResult
import com.meituan.android.walle.WalleChannelReader
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.constant.HuoShanConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.LoginRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.UserState

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object HuoshanUtils {

    fun init(activity: Activity) {
        val channel = AppConstant.HUOSHAN_APPCHANNEL

        //applog 配置
        val config = InitConfig("YOUR_APP_ID", channel)
        config.setUriConfig(0)
        config.setAutoTrackEnabled(false)
        config.setLogEnable(AppUtils.isTestDebugOrReleaseDebug())
        config.logger = ILogger { msg, _ -> Timber.tag("Huoshan----->").d(msg) }
        config.language = "zh-cn"
        config.region = "cn"
        // This runs before AppLog.init so that a user who is already logged in is identified from
        // the first reported event.
        saveUserIfIfExist(config) //如果本地存在用户信息 设置用户信息
        // The debug-only picker and the plain, unencrypted upload below both depend on the same
        // build check.
        if (AppUtils.isTestDebugOrReleaseDebug()) {
            config.picker = Picker(MyApplication.mApplication as Application, config)
        }
        AppLog.setEncryptAndCompress(!AppUtils.isTestDebugOrReleaseDebug())
        AppLog.init(MyApplication.context, config, activity)
        val obj = JSONObject()
        // Walle reads the channel packed into the APK and falls back to "debugger" when none is
        // found.
        obj.put(
            "user_extent_channel",
            WalleChannelReader.getChannel(MyApplication.application!!, "debugger")
        )
        AppLog.profileSet(obj)
    }

    private fun saveUserIfIfExist(config: InitConfig) {
        if (UserState.getUser() != null) {
            config.setUserUniqueId(UserState.getUser()!!.id) //设置用户唯一id
        }
    }

    //用户登录
    fun saveUserIfIfExist(loginRs: BaseResult<LoginRs>, loginType: AppConstant.LoginType) {
        // Any exception is caught and ignored, including a null data field hitting the !!, so
        // login handling is never interrupted.
        try {
            if (loginRs.isSuccess()) {
                val user = loginRs.data!!.user
                // The unique id is set before profileSet so the profile fields are attached to
                // this user.
                AppLog.setUserUniqueID(user.id)
                saveUserParams(user, loginType)
            }
        } catch (e: Exception) {
        }

    }

    private fun saveUserParams(user: LoginRs.LoginUser, loginType: AppConstant.LoginType) {
        val obj = JSONObject()
        val channel = WalleChannelReader.getChannel(MyApplication.application!!, "debugger")

        try {
            obj.put("user_extent_channel", channel)
            obj.put("user_extent_sex", user.sex)
            obj.put("user_extent_birthday", user.birthday)
            obj.put("user_extent_status", user.user_status)
            obj.put("user_extent_name", user.user_nickname)
            obj.put("user_extent_activation_key", user.user_activation_key)
            obj.put("user_extent_mobile", user.mobile)
            obj.put("user_extent_login_type", loginType.typeName)

            AppLog.profileSet(obj)
        } catch (e: JSONException) {
        }

    }

    /**
     * 用户退出登录
     */
    fun logOut() {
        // A null id detaches later events from the user who logged out.
        AppLog.setUserUniqueID(null)
    }

    fun onEvent(huoShanConstant: HuoShanConstant) {
        try {
            val obj = JSONObject()
            // Every entry of the param map is copied unchanged; JSONObject.put throws
            // JSONException for non-finite numbers, which skips the whole event.
            for ((key, value) in huoShanConstant.param) {
                obj.put(key, value)
            }
            AppLog.onEventV3(huoShanConstant.actionKey, obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
