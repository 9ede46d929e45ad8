package com.lantavan.jingyangmicrocomputer.ui.userSetting

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.codeSentTo
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserDataActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserUnRegisterActivity
import com.lantavan.jingyangmicrocomputer.ui.login.SendCodeActivity
import com.lantavan.jingyangmicrocomputer.ui.user.changePassword.ChangePayPasswordActivity
import com.lantavan.jingyangmicrocomputer.ui.user.changeTel.ChangeTelActivity
import com.lantavan.jingyangmicrocomputer.ui.user.realname.RealNameActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.tuo.customview.VerificationCodeView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J43 (real name, the settings hub), J11 (log out), J31 (change the bound phone), J30 (nickname), J10 (delete the account), the pay password (J43), J44 (switches). */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    private val userRepository: UserRepository by lazy { GlobalContext.get().get<UserRepository>() }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun verifyTheRealNameThenLogOutFromTheSettings() {
        logInByCode("13911000011")
        val realName = Robolectric.buildActivity(RealNameActivity::class.java).setup().get()
        realName.findViewById<EditText>(R.id.et_name).setText("张三")
        realName.findViewById<EditText>(R.id.et_card).setText("11010119900101123")
        assertFalse(realName.findViewById<Button>(R.id.bt_submit).isEnabled)
        realName.findViewById<EditText>(R.id.et_card).setText("11010119900101123X")
        assertTrue(realName.findViewById<Button>(R.id.bt_submit).isEnabled)
        realName.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { realName.isFinishing }
        assertEquals("实名认证成功！", ShadowToast.getTextOfLatestToast())

        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        waitFor { settings.findViewById<TextView>(R.id.tv_is_realname).text.toString() == "已认证（张三）" }
        assertFalse(settings.findViewById<View>(R.id.ll_go_real_name).isEnabled)
        assertEquals("未设定", settings.findViewById<TextView>(R.id.tv_is_setting).text.toString())

        // J11: log out, confirmed in the dialog.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.bt_logout).visibility)
        settings.findViewById<View>(R.id.bt_logout).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        assertTrue(settings.isFinishing)
        assertEquals(18, shadowOf(settings).resultCode)
        waitFor { !UserState.isLogin() }
        // The server no longer knows the old token.
        assertFalse(runBlocking { userRepository.requestGetUserInfo() }.isSuccess())
    }

    @Test
    fun changeTheBoundPhone() {
        val old = "13911000012"
        val new = "13911000013"
        logInByCode(old)
        val change = Robolectric.buildActivity(ChangeTelActivity::class.java).setup().get()
        change.findViewById<EditText>(R.id.et_tel).setText(new)
        val code = codeSentTo(new) { change.findViewById<View>(R.id.tv_get_code).performClick() }

        change.findViewById<EditText>(R.id.et_code).setText(if (code == "0000") "1111" else "0000")
        change.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(change.isFinishing)

        change.findViewById<EditText>(R.id.et_code).setText(code)
        change.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { change.isFinishing }
        assertEquals("手机号码更换成功", ShadowToast.getTextOfLatestToast())
        assertEquals(new, runBlocking { userRepository.requestGetUserInfo() }.data!!.mobile)
    }

    @Test
    fun changeTheNicknameOnTheProfile() {
        logInByCode("13911000014")
        val profile = Robolectric.buildActivity(UserDataActivity::class.java).setup().get()
        waitFor { profile.findViewById<TextView>(R.id.tv_nickname).text.isNotEmpty() }
        profile.findViewById<View>(R.id.ll_change_nickname).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.et_dialog).setText("小明")
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        waitFor { profile.findViewById<TextView>(R.id.tv_nickname).text.toString() == "小明" }
        assertEquals("小明", runBlocking { userRepository.requestGetUserInfo() }.data!!.user_nickname)
    }

    @Test
    fun deleteTheAccountWithAnSmsCode() {
        val phone = "13911000015"
        logInByCode(phone)
        val unRegister = Robolectric.buildActivity(UserUnRegisterActivity::class.java).setup().get()
        val code = codeSentTo(phone) { unRegister.findViewById<View>(R.id.bt_next).performClick() }
        waitFor { shadowOf(unRegister).peekNextStartedActivity() != null }
        val codeScreen = Robolectric.buildActivity(SendCodeActivity::class.java, shadowOf(unRegister).nextStartedActivity).setup().get()
        assertEquals("注销账号", codeScreen.findViewById<TextView>(R.id.tv_toolbar_main).text.toString())
        codeScreen.findViewById<VerificationCodeView>(R.id.vcv_main).editText.setText(code)
        waitFor { !UserState.isLogin() }
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast())
        assertFalse(runBlocking { userRepository.requestGetUserInfo() }.isSuccess())
    }

    @Test
    fun setThePayPasswordThenTheSettingsShowItSet() {
        val phone = "13911000016"
        logInByCode(phone)
        val pay = Robolectric.buildActivity(ChangePayPasswordActivity::class.java).setup().get()
        pay.findViewById<EditText>(R.id.et_tel).setText(phone)
        val code = codeSentTo(phone) { pay.findViewById<View>(R.id.tv_get_code).performClick() }
        pay.findViewById<EditText>(R.id.et_code).setText(code)
        pay.findViewById<View>(R.id.bt_submit).performClick()
        idleMain()
        pay.findViewById<EditText>(R.id.et_password).setText("12345")
        pay.findViewById<EditText>(R.id.et_re_password).setText("12345")
        pay.findViewById<View>(R.id.bt_submit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入6位的密码,只允许数字" }
        pay.findViewById<EditText>(R.id.et_password).setText("135790")
        pay.findViewById<EditText>(R.id.et_re_password).setText("135790")
        pay.findViewById<View>(R.id.bt_submit).performClick()
        waitFor { pay.isFinishing }

        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        waitFor { settings.findViewById<TextView>(R.id.tv_is_setting).text.toString() == "已设定" }
    }

    @Test
    fun notificationSwitchesAreKeptForTheNextVisit() {
        val first = Robolectric.buildActivity(UserNotifySettingActivity::class.java).setup().get()
        val was = first.findViewById<CheckBox>(R.id.cb_notify).isChecked
        first.findViewById<CheckBox>(R.id.cb_notify).performClick()
        val again = Robolectric.buildActivity(UserNotifySettingActivity::class.java).setup().get()
        idleMain()
        assertEquals(!was, again.findViewById<CheckBox>(R.id.cb_notify).isChecked)
    }
}
