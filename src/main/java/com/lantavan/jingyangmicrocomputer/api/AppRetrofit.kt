/*
 * Supplies the shared Retrofit client for AppService, whose base URL comes from the
 * "app.api.baseUrl" system property or else a fixed default, and whose token interceptor is a new
 * TokenInterceptor on each read.
 */
package com.lantavan.jingyangmicrocomputer.api

import com.mc.androidcore.base.BaseRetrofitClient
import okhttp3.Interceptor

object AppRetrofit : BaseRetrofitClient<AppService>() {
    override val tokenInterceptor: Interceptor
        get() = TokenInterceptor()

  override fun getBaseUrl():String= System.getProperty("app.api.baseUrl") ?: "https://api.service.example/api/"

    override fun getServerClass(): Class<AppService> {
        return AppService::class.java
    }


}
