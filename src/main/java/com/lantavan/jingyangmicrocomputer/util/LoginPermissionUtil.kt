/*
 * Runs the given action only when UserState reports a logged-in user; otherwise it opens
 * CodeLoginActivity and never calls the action.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity

object LoginPermissionUtil {

    /**
     * 判断是否登录
     */
    fun checkLoginStatusAndAutoLogin(context: Context, isPass: () -> Unit) {
        if (UserState.isLogin()) {
            isPass()
        } else {
            CodeLoginActivity.goThis(context)
        }
    }
}
