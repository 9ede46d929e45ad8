/*
 * Adds the token, device type, random string and app version headers to every outgoing request,
 * then checks the start of each reply for an invalid-token code. When that code appears, it clears
 * the stored token and posts NoLoginEvent on the default EventBus so other components can react to
 * the logged-out state.
 */
package com.lantavan.jingyangmicrocomputer.api

import com.azhon.appupdate.utils.ApkUtil
import com.lantavan.jingyangmicrocomputer.entity.NoLoginEvent
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.UserState
import java.io.IOException
import kotlin.math.pow
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class TokenInterceptor : Interceptor {
    companion object{
        /**
         * Read once, when the companion object is first loaded, and reused for every request after
         * that.
         */
        var appVersionName: String = ApkUtil.getVersionName(MyApplication.context)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder =
            request.newBuilder()
        val userId = UserState.getToken()
        // header() replaces any existing header of the same name rather than adding a second one.
        val newRequest = requestBuilder
            .header("xx-token", userId)
            .header("xx-device-type", "android")
            .header("randomStr", genRandomStr())
            .header("xx-api-version", appVersionName)
            .build()
        return try {
            chain.proceed(newRequest).also {
                // A body carrying code 10001 means the token is no longer valid
                it.peekBody(2048).string().let {
                    if(it.contains("\"code\":10001")){
                        tokenError()
                    }
                }
            }

        } catch (e: Throwable) {
            // Any throwable other than IOException is wrapped, so this interceptor only ever
            // throws IOException.
            when (e) {
                is IOException -> throw e
                else -> throw IOException(e)
            }
        }

    }
    private fun tokenError(){
        UserState.clearToken()
        EventBus.getDefault().post(NoLoginEvent())
    }
    private fun genRandomStr():String{

        // Returns a random non-negative integer as a decimal string.
        return (0..10.0.pow(10.0).toInt()).random().toString()
    }
}
