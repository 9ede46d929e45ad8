/*
 * Backs the user settings screen: it logs the user out, checks the server for a newer app version
 * and offers to download it, and loads withdrawal account info into observable state. Each action
 * runs inside launchOnUI, and checkVersion needs a Context that can show dialogs.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting

import android.app.AlertDialog
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.azhon.appupdate.manager.DownloadManager
import com.azhon.appupdate.utils.ApkUtil
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

/**
 * userInfo is written only by withDrawalsInfo, so observers see nothing until that call succeeds.
 */
class UserSettingVm(val userRepository: UserRepository, val appConfigReponsitory: AppConfigReponsitory) : AppBaseViewModel() {
    val userInfo = MutableLiveData<UserInfoRsX?>()
    fun loginOut() {
        launchOnUI {
            // Calls userLogout first and then exceedLogin, in that order, within one launched
            // block.
            userRepository.userLogout()
            userRepository.exceedLogin()
        }
    }

    /**
     * 检查版本，如果有最新版就升级
     */
    fun checkVersion(context: Context) {
        launchOnUI {
            // The installed version name goes to the server, which decides whether a newer build
            // exists.
            val versionName = getVersionName(context)
            val result = appConfigReponsitory.checkVersion(versionName)
            // A successful reply with null data counts as no update and falls through to the
            // up-to-date message.
            if (result.isSuccess() && result.data != null) {
                AlertDialog.Builder(context)
                    .setTitle("您有新的版本需要更新")
                     .setPositiveButton("去更新") { dialog, which ->
                        val publs = result.data
                        // The download starts only after the user taps the positive button; the
                        // apk name is fixed, while the URL, version and notes come from the server
                        // reply.
                        DownloadManager.getInstance(context)
                            .setApkName("Jiankangzhuanjia.apk")
                            .setApkUrl(publs.app_link)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setApkVersionName(publs.server_version)
                            .setApkDescription(publs.update_note)
                            .download()

                    }.setNegativeButton("取消") { dialog, which ->
                         dialog.dismiss()
                    }
                     .create().show()
            } else {
                // A failed check also reaches this branch, so the user sees the same up-to-date
                // message.
                AlertDialog.Builder(context)
                    .setMessage("当前已经是最新版本")
                    .setPositiveButton("确定") { dialog, which -> dialog.dismiss() }.show()
            }
        }
    }
    //获取提现账号信息
    fun withDrawalsInfo(){
        launchOnUI {
            val result = userRepository.withDrawalsInfo()
            if (result.isSuccess()) {
                // On failure userInfo keeps its previous value.
                userInfo.value = result.data
            }
        }
    }
    /**
     * 获取当前版本
     */
    fun getVersionName(context: Context): String {
        return ApkUtil.getVersionName(context)
    }
}
