/*
 * Reports a new-account event to an ad or analytics platform chosen by the device brand. On EMUI
 * devices a Huawei analytics event is logged directly on the calling thread. On other devices a
 * background thread runs the OPPO or vivo path, since every HTTP call here uses blocking
 * execute(). The vivo path fetches a token from the app backend, picks an identifier through
 * getIMEI and sends a behaviour upload. The OPPO path asks the backend for the ad id and click
 * time that match this device's OAID. Both paths share the cached imei field.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.huawei.hms.analytics.HiAnalytics
import com.lantavan.jingyangmicrocomputer.api.AppRetrofit
import com.lantavan.jingyangmicrocomputer.entity.rs.IMEIResult
import com.lantavan.jingyangmicrocomputer.entity.rs.OppoEntity
import com.lantavan.jingyangmicrocomputer.entity.rs.OppoEntityImei
import com.lantavan.jingyangmicrocomputer.entity.rs.OppoEntityOuid
import com.lantavan.jingyangmicrocomputer.entity.rs.OppoOrVivoResult
import com.lantavan.jingyangmicrocomputer.entity.rs.TokenData
import com.lantavan.jingyangmicrocomputer.entity.rs.VivoData
import com.lantavan.jingyangmicrocomputer.entity.rs.VivoDataResult
import com.lantavan.jingyangmicrocomputer.entity.rs.VivoEntity
import com.lantavan.jingyangmicrocomputer.model.UserState

import java.io.IOException
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.apache.commons.lang3.StringEscapeUtils

/**
 * TODO OPPO和VIVO数据上报工具类
 */
object OppoOrVivoDataHelper {
    //URL地址
    var oppoUrl = "https://api.ads.heytapmobi.com/api"
    var vivoUrl = "https://marketing-api.vivo.com.cn/openapi"
    var redirectUri = "https://www.app-site.example/"
    var state = "YOUR_VIVO_ADVERTISER_ID"
    //包名
    var packageName = "com.lantavan.jingyangmicrocomputer"
    val salt = "YOUR_OPPO_SALT"

    var srcId = "YOUR_VIVO_SRC_ID"
    var localityUrl = "https://admin.backend.example/api/home/oppo/active"

    /**
     * Cached identifier shared by the OPPO and vivo paths; it is refreshed only when
     * UserState.getIsPassProtocol() is true, so otherwise a value from an earlier call, or null,
     * is used.
     */
    private var imei: IMEIResult? = null

    /**
     * TODO 华为设备上报注册事件,其它设备在子线程中按品牌上报
     */
    fun onUpDataEvent(context: FragmentActivity) {
        // The Huawei branch makes no network call, so it can stay on the caller's thread; the
        // other branch must leave the main thread because the OkHttp calls block.
        if (DevicesUtils.isEMUI()) {
            val hiAnalyticsInstance = HiAnalytics.getInstance(context as Activity?)
            val bundle = Bundle()
            // The backslash escapes the dollar sign so Kotlin sends a literal "$AcountType" key
            // instead of treating it as a string template.
            bundle.putString("\$AcountType", "newAccount")
            bundle.putString("\$RegistMethod", "regist")
            hiAnalyticsInstance.onEvent("\$RegisterAccount", bundle) //\$RegisterAccount为华为数据定义类型
        } else {
            Thread(Runnable {
                try {
                    uploadByDeviceType(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()
        }
    }

    /**
     * TODO 根据手机的不同品牌上报
     */
    private fun uploadByDeviceType(context: FragmentActivity) {
        // OPPO is checked before vivo; a device that is neither brand reports nothing.
        if (DevicesUtils.isOPPO()) {
            postOppo(context)
        } else if (DevicesUtils.isVIVO()) {
            val data = vivoGetAccesstoken()
            // The safe call also covers a null parse result; only code 1 with a non-empty token
            // continues to the upload.
            if (data?.code == 1) {
                val token = data.data.token
                if (!TextUtils.isEmpty(token)) {
                    postVivo(token,context)
                }
            }
        }
    }

    /**
     * Synchronous GET to the app backend's token endpoint; an IOException propagates to the catch
     * block in onUpDataEvent.
     */
    private fun vivoGetAccesstoken(): TokenData? {
        val client = OkHttpClient().newBuilder()
            .build()
        val request: Request = Request.Builder()
            .url(AppRetrofit.getBaseUrl() + "/user/public/vivoGetAccesstoken")
            .method("GET", null)
            .build()
        val response = client.newCall(request).execute()
        return Gson().fromJson(response.body?.string(), TokenData::class.java)
    }

    /**
     * TODO OPPO回调
     */
    private fun postOppo(context: FragmentActivity) {
        //Oaid
        val oaid = GetOaidObject.oaid
        // The OAID goes into the query unencoded, and the backend matches it to the ad click this
        // device came from.
        val url = "$localityUrl?oaid=$oaid"
        val client = OkHttpClient().newBuilder()
            .build()
        val request: Request = Request.Builder()
            .url(url)
            .build()
        val response = client.newCall(request).execute()
        val resBodyString = response.body?.string()
        // "data" is taken out as a JSON string, and adid and timestamp are then read from that
        // nested object.
        val jsonObject = JsonUtils.getString(resBodyString, "data")
        val adId = JsonUtils.getLong(jsonObject, "adid")//广告ID,点击广告时携带的广告ID
        val clickTime = JsonUtils.getLong(jsonObject, "timestamp")//点击时间
        var oppoEntity: OppoEntity? = null
        // OPPO asks for the encoded identifier (true), while the vivo path asks for the plain one
        // (false).
        if (UserState.getIsPassProtocol()) {
            imei = getIMEI(true,context)
        }
        if (imei != null) {
            // Type 2 means the identifier came from the OAID (see getIMEI), which selects the Ouid
            // entity; the seventh argument is 0 here and 1 in the Imei variant.
            if (2 == imei?.type) {
                oppoEntity = imei?.code?.let { OppoEntityOuid(it, 1, NetworkUtils.getIPAddress(true), 2, 1, 1, 0, packageName, clickTime, adId) }
            } else {
                oppoEntity = imei?.code?.let { OppoEntityImei(it, 1, NetworkUtils.getIPAddress(true), 2, 1, 1, 1, packageName, clickTime, adId) }
            }
        }
    }

    /**
     * TODO VIVO回调
     */
    private fun postVivo(token: String,context: FragmentActivity) {
        if (UserState.getIsPassProtocol()) {
             imei = getIMEI(false,context)
        }
        // Returns early when no identifier exists, for example when consent was never given and no
        // earlier call filled imei.
        if (imei == null || imei?.code == null) {
            return
        }

        val nonce: String = getNonce()
        val curTimestamp = System.currentTimeMillis()
        // The userIdType is "OAID" for type 2 and "IMEI" otherwise, both values from the list
        // documented on uploadVivoActiveData; state is sent as advertiser_id.
        uploadVivoActiveData(nonce, token, curTimestamp, state, imei?.code!!, if (2 == imei?.type) "OAID" else "IMEI")
    }

    /**
     * Prefers the OAID and falls back to DeviceIdUtils when the OAID is null or empty; the result
     * has type 2 for an OAID and type 1 for a device id, and is optionally passed through
     * EncryptUtils.encode.
     */
    fun getIMEI(isEncode: Boolean,context: FragmentActivity): IMEIResult {
        val oaid = GetOaidObject.oaid
        if (TextUtils.isEmpty(oaid)) {
            val deviceId = DeviceIdUtils.getDeviceId(context)
            return IMEIResult(if (isEncode) EncryptUtils.encode(deviceId) else deviceId, 1)
        } else {
            return IMEIResult(if (isEncode) EncryptUtils.encode(oaid) else oaid, 2)
        }
    }

    /**
     * TODO OPPO回调接口
     */
    @Throws(IOException::class)
    private fun uploadOppoActiveData(
        oppoEntity: OppoEntity,
        clickTime: Long
    ): OppoOrVivoResult {
        var postData = Gson().toJson(oppoEntity)
        postData = StringEscapeUtils.unescapeJava(postData)
        val signatureUrl = "$oppoUrl/uploadActiveData"
        val client = OkHttpClient().newBuilder()
            .build()
        val request: Request = Request.Builder()
            .url(signatureUrl)
            .method(
                "POST", RequestBody.create(
                    "application/json;charset=UTF-8".toMediaTypeOrNull(),
                    postData
                )
            )
            .addHeader("signature", getSignature(postData, clickTime.toString()))
            .addHeader("timestamp", clickTime.toString())
            .addHeader("Content-Type", "application/json")
            .build()
        val response: Response = client.newCall(request).execute()
        val strResponse = response.body?.string()
        return Gson().fromJson(strResponse, OppoOrVivoResult::class.java)
    }

    /**
     * TODO vivo回调接口
     *
     * @param nonce    随机字符串
     * @param token    凭证
     * @param curTimestamp 当前时间戳
     * @param userId   运营商用户id,如果userIdType为其他,该字段值可以自定义
     * @param userIdType 运营商用户类型 取值范围：
     * MD5_IMEI：MD5加密后imei;
     * IMEI：imei明文;
     * OAID：oaid明文;
     * OTHER: 其他
     */
    private fun uploadVivoActiveData(
        nonce: String?,
        token: String,
        curTimestamp: Long,
        state: String,
        userId: String?,
        userIdType: String
    ): VivoDataResult {
        // Token, timestamp, nonce and advertiser id travel in the query string, and the event
        // itself travels in the JSON body.
        val signatureUrl = "$vivoUrl/v1/advertiser/behavior/upload"
        val client = OkHttpClient().newBuilder()
            .build()
        val mediaType = "application/json".toMediaTypeOrNull()
        val json = jsonBody(
            curTimestamp, userId, userIdType, redirectUri, srcId
        )
        val body: RequestBody = RequestBody.create(mediaType, json)
        val request: Request = Request.Builder()
            .url("$signatureUrl?access_token=$token&timestamp=$curTimestamp&nonce=$nonce&advertiser_id=$state")
            .method("POST", body)
            .addHeader("Content-Type", "application/json")
            .build()
        val response = client.newCall(request).execute()
        val strResponse = response.body?.string()
        return Gson().fromJson(strResponse, VivoDataResult::class.java)
    }

    /**
     * TODO 创建用户回调数据
     * @param  userId 运营商用户id,如果userIdType为其他,该字段值可以自定义
     */
    private fun jsonBody(
        cvTime: Long, userId: String?,
        userIdType: String,
        redirectUri: String?, srcId: String?
    ): String {
        // Nulls are replaced with "" because Gson leaves null fields out of the output by default,
        // which would drop those keys from the body.
        val v1 = VivoData("OTHER", cvTime, "REGISTER", userId ?: "", userIdType)
        val rootEntity = VivoEntity(listOf(v1), redirectUri ?: "", packageName, srcId ?: "", "app")
        var postData = Gson().toJson(rootEntity)
        postData = StringEscapeUtils.unescapeJava(postData)
        return postData
    }

    /**
     * TODO 获取 nonce 随机字符串
     */
    fun getNonce(): String {
        // Builds 20 random decimal digits (0..19 runs 20 times); a leading zero is possible, which
        // is why the nonce is kept as a string.
        val sb = StringBuilder()
        for (i in 0..19) {
            sb.append((0..9).random())
        }
        return sb.toString()
    }

    /**
     * TODO 获取签名方法
     *
     * @param postData  请求体JSON
     * @param timestamp 时间戳
     * @return signature
     */
    private fun getSignature(postData: String, timestamp: String): String {
        // MD5 of body + timestamp + salt as lowercase hex; for example body "{}" with timestamp
        // "1700" hashes "{}1700" followed by the salt.
        return EncryptUtils.computeMD5(postData + timestamp + salt)
            .lowercase(Locale.getDefault())
    }
}
