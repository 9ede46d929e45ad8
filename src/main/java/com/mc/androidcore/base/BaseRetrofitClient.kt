/*
 * Builds and caches a Retrofit service of type T, with the interface class, base URL and token
 * interceptor supplied by a subclass. The first read of service builds an OkHttp client that logs
 * full bodies, wraps it in Retrofit with a Gson converter and creates the service, which later
 * reads reuse.
 */
package com.mc.androidcore.base

import com.mc.androidcore.retrofit2.converter.gson.GsonDConverterFactory
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import timber.log.Timber

abstract class BaseRetrofitClient<T>{

    abstract fun getServerClass():Class<T>
    abstract fun getBaseUrl():String
    abstract val tokenInterceptor:Interceptor

    private fun getRetrofit(baseUrl:String):Retrofit{
        var retrofit = Retrofit
            .Builder()
            .client(getOKHttpClient())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonDConverterFactory.create())
            .build()
        return retrofit
    }

    private fun getLoggerInterceptor():HttpLoggingInterceptor{
        Logger.addLogAdapter(AndroidLogAdapter())
        // Log lines go to Timber under the tag "request", and BODY level logs headers and bodies.
        return HttpLoggingInterceptor { message ->  Timber.tag("request").d(message)}.apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    private fun getOKHttpClient():OkHttpClient{
        return OkHttpClient().newBuilder().also {
            // OkHttp runs application interceptors before network ones, so the logger sees the
            // request after tokenInterceptor has changed it.
            it.addNetworkInterceptor(getLoggerInterceptor())
            it.addInterceptor(tokenInterceptor)
        }.build()
    }

    private fun <T> getServer(baseUrl:String, tClass: Class<T>):T{
        return getRetrofit(baseUrl).create(tClass)
    }

    /**
     * Lazy init waits for the first read, so the abstract members are called after the subclass
     * has been built, not during the base constructor.
     */
    val service:T by lazy {
        getServer(getBaseUrl(), getServerClass())
    }
}
