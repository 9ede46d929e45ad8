/*
 * Drives the login screens the way a user would. Covered flows: the SMS-code login with a
 * country-code picker, registering and then logging in by password, resetting a password, the
 * refused one-tap login, and WeChat login through its SDK. Screens are joined by building each
 * next activity from the intent the previous one recorded, and results go back through
 * receiveResult. codeSentTo wraps the action that sends a code and returns the code for that
 * phone, and typeCode enters it. Each outcome is checked on screen (toasts, finishing, result
 * code) and through UserState and UserRepository.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.Manifest
import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.codeSentTo
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicChooseCountryCodeActivity
import com.lantavan.jingyangmicrocomputer.waitFor
import com.lantavan.jingyangmicrocomputer.waitForStarted
import com.lantavan.jingyangmicrocomputer.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login screens, as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    /**
     * Resolved lazily on first use inside a test. JUnit creates a new instance per test, so each
     * test gets the repository of the Koin context then running.
     */
    private val userRepository: UserRepository by lazy { GlobalContext.get().get<UserRepository>() }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun phoneAndSmsCodeLogInFromTheLoginScreenWithACountryCodePicked() {
        val phone = "13911000001"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java).setup().get()

        // The picker's row comes back as "+code" on the login screen.
        login.findViewById<TextView>(R.id.tv_country).performClick()
        // The for-result record keeps the request code together with the intent, and receiveResult
        // below needs both.
        val toPicker = shadowOf(login).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PublicChooseCountryCodeActivity::class.java, toPicker.intent).setup().get()
        val rows = picker.findViewById<RecyclerView>(R.id.rv_main)
        waitFor { rows.adapter != null }
        // An exact size and a layout pass make the RecyclerView create its rows; otherwise
        // childCount stays 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<View?>(R.id.tv_code) != null }.performClick()
        assertTrue(picker.isFinishing)
        val picked = shadowOf(picker).resultIntent.getStringExtra("result_code")!!
        shadowOf(login).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // For example, a picked code of "86" must appear as "+86".
        assertEquals("+$picked", login.findViewById<TextView>(R.id.tv_country).text.toString())

        // A wrong length is stopped on the screen.
        login.findViewById<CheckBox>(R.id.cb_main).isChecked = true
        // Ten digits, one short of a mobile number, are rejected by a toast before any request is
        // made.
        login.findViewById<EditText>(R.id.et_phone).setText("1391100000")
        login.findViewById<Button>(R.id.bt_login).performClick()
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast())

        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        val code = codeSentTo(phone) { login.findViewById<Button>(R.id.bt_login).performClick() }
        val toCode = waitForStarted(login, SendCodeActivity::class.java)
        val codeScreen = Robolectric.buildActivity(SendCodeActivity::class.java, toCode).setup().get()
        // The middle four digits are masked: 13911000001 becomes 139****0001.
        assertEquals("139****0001", codeScreen.findViewById<TextView>(R.id.tv_tel).text.toString())

        // A wrong code gets the code's own message and no login.
        ShadowToast.reset()
        // Chooses a code that surely differs from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        typeCode(codeScreen, if (code == "0000") "1111" else "0000")
        waitFor { ShadowToast.getTextOfLatestToast() == "账号密码错误" }
        assertFalse(UserState.isLogin())

        typeCode(codeScreen, code)
        waitFor { codeScreen.isFinishing }
        // The code screen reports RESULT_OK, which the login screen turns into opening home below.
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).resultCode)
        assertTrue(UserState.isLogin())
        assertEquals(phone, runBlocking { userRepository.requestGetUserInfo() }.data!!.mobile)

        shadowOf(login).receiveResult(toCode, Activity.RESULT_OK, null)
        assertEquals(HomePageActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun registerThenLogInWithPhoneAndPassword() {
        val phone = "13911000002"
        // Register.
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.et_main).setText(phone)
        val code = codeSentTo(phone) { register.findViewById<Button>(R.id.bt_submit).performClick() }
        val codeScreen = Robolectric.buildActivity(SendCodeActivity::class.java, waitForStarted(register, SendCodeActivity::class.java)).setup().get()
        // The same code screen is reused, titled for registration.
        assertEquals("用户注册", codeScreen.findViewById<TextView>(R.id.tv_toolbar_main).text.toString())
        typeCode(codeScreen, code)
        waitFor { codeScreen.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        // Registering alone does not log the user in.
        assertFalse(UserState.isLogin())

        // Log in with the password the app registered with.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.cb_main).isChecked = true
        login.findViewById<EditText>(R.id.et_account).setText(phone)
        login.findViewById<Button>(R.id.bt_login).performClick()
        // An empty password is refused at once, so no wait is needed. The toast is then reset so
        // the next wait cannot match this one.
        assertEquals("账号密码错误", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        login.findViewById<EditText>(R.id.et_password).setText("654321")
        login.findViewById<Button>(R.id.bt_login).performClick()
        // A wrong password is refused by the server, which arrives asynchronously, hence the wait.
        waitFor { ShadowToast.getTextOfLatestToast() == "账号密码错误" }
        assertFalse(login.isFinishing)
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.findViewById<Button>(R.id.bt_login).performClick()
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(UserState.isLogin())
        assertEquals(phone, runBlocking { userRepository.requestGetUserInfo() }.data!!.mobile)
    }

    @Test
    fun resetAForgottenPasswordThenLogInWithIt() {
        val phone = "13911000003"
        // Logs the phone in once through the repository alone, with no screens, before the
        // forgot-password flow.
        val sent = codeSentTo(phone) { runBlocking { assertTrue(userRepository.sendCode(phone).isSuccess()) } }
        assertTrue(runBlocking { userRepository.codeLogin(phone, sent) }.isSuccess())

        val forget = Robolectric.buildActivity(ForgetPsActivity::class.java).setup().get()
        forget.findViewById<EditText>(R.id.et_account).setText("139110")
        forget.findViewById<Button>(R.id.bt_get_code).performClick()
        // A short number is refused synchronously, while the empty-field message is awaited below.
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast())
        forget.findViewById<EditText>(R.id.et_account).setText("")
        forget.findViewById<Button>(R.id.bt_get_code).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入手机号码" }

        forget.findViewById<EditText>(R.id.et_account).setText(phone)
        val code = codeSentTo(phone) { forget.findViewById<Button>(R.id.bt_get_code).performClick() }
        val codeScreen = Robolectric.buildActivity(SendCodeActivity::class.java, waitForStarted(forget, SendCodeActivity::class.java)).setup().get()
        assertEquals("找回密码", codeScreen.findViewById<TextView>(R.id.tv_toolbar_main).text.toString())
        typeCode(codeScreen, code)
        // A correct code reveals the confirm button for entering the new password.
        assertEquals(View.VISIBLE, codeScreen.findViewById<Button>(R.id.bt_sure).visibility)
        codeScreen.findViewById<EditText>(R.id.et_password).setText("abc12345")
        codeScreen.findViewById<Button>(R.id.bt_sure).performClick()
        waitFor { codeScreen.isFinishing }
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast())
        // The new password works against the repository, not only on screen.
        assertTrue(runBlocking { userRepository.login(phone, "abc12345") }.isSuccess())
    }

    @Test
    fun oneTapLoginIsRefusedByItsStandInSoTheLoginScreensStay() {
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java).setup().get()
        // Runs pending main-looper work, so any automatic one-tap attempt has finished before the
        // screen is checked.
        idleMain()
        assertFalse(login.isFinishing)
        assertFalse(UserState.isLogin())
        val auto = Robolectric.buildActivity(AutoLoginActivity::class.java).setup().get()
        // The refusal toast appears as soon as the one-tap screen is created.
        assertEquals("本机号码一键登录暂不可用，请使用其他登录方式", ShadowToast.getTextOfLatestToast())
        auto.findViewById<View>(R.id.bt_login).performClick()
        assertEquals("校验失败,请使用其他登录方式", ShadowToast.getTextOfLatestToast())
        assertFalse(UserState.isLogin())
    }

    @Test
    fun logInWithWeChatThroughItsSdk() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.cb_main).isChecked = true
        login.findViewById<View>(R.id.tv_weixin_login).performClick()
        // No WeChat package is installed yet, so the click only shows a toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        // WeChat installed, signed as its SDK checks; the app's request reaches it.
        val sdk = String(WXAPIFactory::class.java.getResourceAsStream("WXApiImplComm.class")!!.readBytes(), Charsets.ISO_8859_1)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(Regex("308202eb[0-9a-f]+").find(sdk)!!.value))
        })
        login.findViewById<View>(R.id.tv_weixin_login).performClick()
        // With the package present, the login request is sent to an activity in WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(app).nextStartedActivity.component!!.packageName)

        // WeChat answers the app's WXEntryActivity with an authorisation code.
        val answer = Bundle().apply {
            // errCode 0 is the SDK's success code, and code is the authorisation code the app
            // exchanges.
            SendAuth.Resp().apply { errCode = 0; code = "wx-code-13911000004" }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        // The SDK's send starts the app's own entry activity, and the shadow records that intent
        // for the next line.
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = answer })
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The entry activity finishes right after handing over the response, and the login screen
        // then goes on to home.
        assertTrue(entry.isFinishing)
        waitForStarted(login, HomePageActivity::class.java)
        assertTrue(UserState.isLogin())
        assertEquals("微信用户", runBlocking { userRepository.requestGetUserInfo() }.data!!.user_nickname)
    }

    /**
     * Used by all the SMS-code flows. idleMain at the end lets the view's completion callback and
     * its request run before the caller checks the result.
     */
    private fun typeCode(codeScreen: SendCodeActivity, code: String) {
        // A user's retyping: the field is cleared, then the four digits go in.
        codeScreen.findViewById<VerificationCodeView>(R.id.vcv_main).editText.setText("")
        codeScreen.findViewById<VerificationCodeView>(R.id.vcv_main).editText.setText(code)
        idleMain()
    }
}
