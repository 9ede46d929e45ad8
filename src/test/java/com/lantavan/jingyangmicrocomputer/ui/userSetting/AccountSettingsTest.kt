/*
 * Drives the account and profile screens under Robolectric and checks each change both on screen
 * and on the server through UserRepository. Most tests log in with their own phone number, so
 * changes such as a new phone, a password or a deleted account stay within that test. For steps
 * that send an SMS code, codeSentTo wraps the click that requests the code and returns the code
 * that was sent, which the test then types in. Image uploads go through takePicture, which answers
 * the picker and camera requests through Robolectric shadows. Results that arrive asynchronously
 * are awaited with waitFor on a toast, on finishing, or on server data.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.codeSentTo
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserDataActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserUnRegisterActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolActivity
import com.lantavan.jingyangmicrocomputer.ui.login.SendCodeActivity
import com.lantavan.jingyangmicrocomputer.ui.user.changePassword.ChangePasswordActivity
import com.lantavan.jingyangmicrocomputer.ui.user.changePassword.ChangePayPasswordActivity
import com.lantavan.jingyangmicrocomputer.ui.user.changeTel.ChangeTelActivity
import com.lantavan.jingyangmicrocomputer.ui.user.realname.RealNameActivity
import com.lantavan.jingyangmicrocomputer.ui.userSetting.uploadWXcode.UploadWXcodeActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
import com.tuo.customview.VerificationCodeView
import java.io.File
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Real name, the settings hub, login and pay passwords, payment QR code, cache, version, about, agreement; log out; change the bound phone; nickname, sex, avatar; delete the account; the switches. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    /**
     * Resolved on first use, after the test's application has started Koin; since each test gets a
     * new instance, it never points at a stopped context.
     */
    private val userRepository: UserRepository by lazy { GlobalContext.get().get<UserRepository>() }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun verifyTheRealNameThenLogOutFromTheSettings() {
        logInByCode("13911000011")
        val realName = Robolectric.buildActivity(RealNameActivity::class.java).setup().get()
        realName.findViewById<EditText>(R.id.et_name).setText("张三")
        // A 17-character number keeps the submit button disabled; the 18-character one with a
        // trailing X below enables it.
        realName.findViewById<EditText>(R.id.et_card).setText("11010119900101123")
        assertFalse(realName.findViewById<Button>(R.id.bt_submit).isEnabled)
        realName.findViewById<EditText>(R.id.et_card).setText("11010119900101123X")
        assertTrue(realName.findViewById<Button>(R.id.bt_submit).isEnabled)
        realName.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { realName.isFinishing }
        assertEquals("实名认证成功！", ShadowToast.getTextOfLatestToast())

        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        // The settings screen loads the user info and shows the verified state together with the
        // name just given.
        waitFor { settings.findViewById<TextView>(R.id.tv_is_realname).text.toString() == "已认证（张三）" }
        // Once the user is verified, the row that opens verification is disabled.
        assertFalse(settings.findViewById<View>(R.id.ll_go_real_name).isEnabled)
        // No pay password yet; the pay password test later sees this row change.
        assertEquals("未设定", settings.findViewById<TextView>(R.id.tv_is_setting).text.toString())

        // Log out, confirmed in the dialog.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.bt_logout).visibility)
        settings.findViewById<View>(R.id.bt_logout).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the logout that the dialog's positive button posted.
        idleMain()
        assertTrue(settings.isFinishing)
        assertEquals(18, shadowOf(settings).resultCode)
        // The logged-in state is cleared after the server answers, so the test polls for it.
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
        // The code is sent to the new number, not to the one logged in.
        val code = codeSentTo(new) { change.findViewById<View>(R.id.tv_get_code).performClick() }

        // Chooses a code that always differs from the real one: "1111" when the real code is
        // "0000", otherwise "0000".
        change.findViewById<EditText>(R.id.et_code).setText(if (code == "0000") "1111" else "0000")
        change.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code leaves the screen open for another try.
        assertFalse(change.isFinishing)

        change.findViewById<EditText>(R.id.et_code).setText(code)
        change.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor { change.isFinishing }
        assertEquals("手机号码更换成功", ShadowToast.getTextOfLatestToast())
        // The server now returns the new number for this account.
        assertEquals(new, runBlocking { userRepository.requestGetUserInfo() }.data!!.mobile)
    }

    @Test
    fun changeTheNicknameOnTheProfile() {
        logInByCode("13911000014")
        val profile = Robolectric.buildActivity(UserDataActivity::class.java).setup().get()
        // Waits for the profile to load first, so that the load cannot overwrite the edited
        // nickname.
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
        // The click sends the code and opens the code screen; waitForStarted returns the intent
        // that screen was started with.
        val code = codeSentTo(phone) { unRegister.findViewById<View>(R.id.bt_next).performClick() }
        val codeScreen = Robolectric.buildActivity(SendCodeActivity::class.java, waitForStarted(unRegister, SendCodeActivity::class.java)).setup().get()
        assertEquals("注销账号", codeScreen.findViewById<TextView>(R.id.tv_toolbar_main).text.toString())
        // No submit click follows: once the full code is typed, the deletion request goes out and
        // the test waits for the logout.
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
        // The code is requested for the logged-in phone number.
        pay.findViewById<EditText>(R.id.et_tel).setText(phone)
        val code = codeSentTo(phone) { pay.findViewById<View>(R.id.tv_get_code).performClick() }
        pay.findViewById<EditText>(R.id.et_code).setText(code)
        pay.findViewById<View>(R.id.bt_submit).performClick()
        // The first submit checks the code; idling lets the screen switch to the password step.
        idleMain()
        // Five digits are rejected; the six digits below are accepted.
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
    fun changeTheLoginPasswordThenLogInWithIt() {
        val phone = "13911000017"
        logInByCode(phone)
        val change = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // Ten digits: the number is rejected before any code is sent, and the toast is already
        // there right after the click.
        change.findViewById<EditText>(R.id.et_tel).setText("1391100001")
        change.findViewById<View>(R.id.tv_get_code).performClick()
        assertEquals("请输入合法手机号码", ShadowToast.getTextOfLatestToast())
        change.findViewById<EditText>(R.id.et_tel).setText(phone)
        val code = codeSentTo(phone) { change.findViewById<View>(R.id.tv_get_code).performClick() }
        change.findViewById<EditText>(R.id.et_code).setText(code)
        change.findViewById<View>(R.id.bt_submit).performClick()
        // Lets the screen move from the code step to the new password field.
        idleMain()
        // Seven characters are rejected; the eight characters below are accepted.
        change.findViewById<EditText>(R.id.et_password).setText("abc1234")
        change.findViewById<View>(R.id.bt_submit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入8到15位的密码,只允许数字和字母" }
        change.findViewById<EditText>(R.id.et_password).setText("abcd1234")
        change.findViewById<View>(R.id.bt_submit).performClick()
        waitFor { change.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        // The new password works for a real login through the repository.
        assertTrue(runBlocking { userRepository.login(phone, "abcd1234") }.isSuccess())
    }

    @Test
    fun changeTheAvatarAndTheSexOnTheProfile() {
        logInByCode("13911000018")
        val profile = Robolectric.buildActivity(UserDataActivity::class.java).setup().get()
        waitFor { profile.findViewById<TextView>(R.id.tv_nickname).text.isNotEmpty() }
        profile.findViewById<View>(R.id.ll_change_sex).performClick()
        // This option sets the sex the server later returns as 2.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_gallery).performClick()
        waitFor { profile.findViewById<TextView>(R.id.tv_sex).text.toString() == "女" }

        profile.findViewById<View>(R.id.ll_change_head).performClick()
        takePicture(profile)
        // The avatar path holds "/upload/" once the picture has been uploaded and saved to the
        // profile.
        waitFor { runBlocking { userRepository.requestGetUserInfo() }.data!!.avatar.contains("/upload/") }
        assertEquals(2, runBlocking { userRepository.requestGetUserInfo() }.data!!.sex)
    }

    @Test
    fun uploadThePaymentQrCode() {
        logInByCode("13911000019")
        // Granting these permissions up front lets the screen open the picker without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val upload = Robolectric.buildActivity(UploadWXcodeActivity::class.java).setup().get()
        idleMain()
        upload.findViewById<View>(R.id.bt_submit).performClick()
        // Submitting with no picture yet is refused at once with a toast.
        assertEquals("请上传最新的二维码！", ShadowToast.getTextOfLatestToast())
        upload.findViewById<View>(R.id.tv_up_img).performClick()
        takePicture(upload)
        // The upload answer must arrive before submitting, or the submit would have no image to
        // save.
        waitFor { upload.mViewModel.uploadImgRes.value != null }
        upload.findViewById<View>(R.id.bt_submit).performClick()
        waitFor { upload.isFinishing }
        assertTrue(runBlocking { userRepository.getWeixinCode() }.data!!.contains("/upload/"))
    }

    @Test
    fun theSettingsHubClearsTheCacheChecksTheVersionAndShowsAboutAndTheAgreement() {
        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        // A 4096-byte file is written; setCacheView recomputes the size, and 4096 / 1024 shows as
        // "4.00K".
        File(settings.cacheDir, "page.tmp").writeBytes(ByteArray(4096))
        settings.setCacheView()
        assertEquals("4.00K", settings.findViewById<TextView>(R.id.tv_clear_cache).text.toString())
        settings.findViewById<View>(R.id.ll_clear_cache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        // After clearing, the size shows as "0K".
        assertEquals("0K", settings.findViewById<TextView>(R.id.tv_clear_cache).text.toString())

        assertEquals("1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        settings.findViewById<View>(R.id.ll_version).performClick()
        // The version check answers asynchronously, so the test waits for its dialog to show.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("当前已经是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        settings.findViewById<View>(R.id.ll_about_mine).performClick()
        // Each screen is built from the intent its predecessor started.
        val about = Robolectric.buildActivity(AboutMineActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        about.findViewById<View>(R.id.tv_go_protocol).performClick()
        val agreement = Robolectric.buildActivity(UserProtocolActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals("用户协议", agreement.findViewById<TextView>(R.id.tv_toobar_title).text.toString())
        assertEquals("https://admin.vendor.example/portal/index/userProtocol.html", shadowOf(agreement.findViewById<WebView>(R.id.wv_main)).lastLoadedUrl)
    }

    /** Takes a picture with the camera through the image picker, from the chooser the screen opened. */
    private fun takePicture(screen: Activity) {
        // Chooses the camera in the picture chooser the screen opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_photo).performClick()
        // The screen started the picker for a result; that request intent is kept so the result
        // can be returned to it.
        val toPicker = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, toPicker.intent).setup().get()
        // The camera's answer carries a 40 by 30 bitmap in its "data" extra.
        val camera = Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        // Answers the picker's own camera request with that bitmap.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, camera)
        // Returns the picker's result code and data to the screen under its original request, so
        // the screen's result handling gets the image.
        shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun notificationSwitchesAreKeptForTheNextVisit() {
        val first = Robolectric.buildActivity(UserNotifySettingActivity::class.java).setup().get()
        // The starting state is read rather than assumed, so the test holds whatever an earlier
        // visit saved.
        val was = first.findViewById<CheckBox>(R.id.cb_notify).isChecked
        first.findViewById<CheckBox>(R.id.cb_notify).performClick()
        val again = Robolectric.buildActivity(UserNotifySettingActivity::class.java).setup().get()
        // Lets the new screen finish loading the saved switch state before it is checked.
        idleMain()
        assertEquals(!was, again.findViewById<CheckBox>(R.id.cb_notify).isChecked)
    }
}
