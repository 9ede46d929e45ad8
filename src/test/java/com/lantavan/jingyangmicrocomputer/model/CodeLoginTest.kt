package com.lantavan.jingyangmicrocomputer.model

import androidx.fragment.app.FragmentActivity
import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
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
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Log in with a phone number and an SMS code, through the app's UserRepository (from Koin) and
 * Retrofit, against the backend stand-in; the code is read where the stand-in sends it, its console.
 */
@RunWith(RobolectricTestRunner::class)
class CodeLoginTest {

    init {
        BackendStandIn.start()
    }

    private val userRepository: UserRepository by lazy { GlobalContext.get().get<UserRepository>() }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aCodeSentThenUsedLogsInAndStoresTheToken() {
        val phone = "13912340001"
        val result = runBlocking { userRepository.codeLogin(phone, sendCode(phone)) }
        assertTrue(result.msg, result.isSuccess())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        userRepository.saveLoginData(activity, result, AppConstant.LoginType.Code)
        assertTrue(UserState.isLogin())
        assertEquals(result.data!!.token, UserState.getToken())
        // The stored token is what the app sends from now on: the server knows the user by it.
        val info = runBlocking { userRepository.requestGetUserInfo() }
        assertTrue(info.msg, info.isSuccess())
        assertEquals(phone, info.data!!.mobile)
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        val phone = "13912340002"
        val code = sendCode(phone)
        val wrong = if (code == "0000") "1111" else "0000"
        val result = runBlocking { userRepository.codeLogin(phone, wrong) }
        assertFalse(result.isSuccess())
        assertEquals("验证码错误", result.msg)
        assertFalse(UserState.isLogin())
    }

    /** Sends a code to the phone and reads it from the stand-in's console. */
    private fun sendCode(phone: String): String {
        val console = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(console, true, "UTF-8"))
        try {
            val sent = runBlocking { userRepository.sendCode(phone) }
            assertTrue(sent.msg, sent.isSuccess())
        } finally {
            System.setOut(out)
        }
        return Regex("SMS code for $phone: (\\d{4})").find(console.toString("UTF-8"))!!.groupValues[1]
    }
}
