/*
 * Wraps two speech recognizers behind one callback interface: a one-sentence recognizer that
 * records from the microphone, and a file recognizer that transcribes audio at a URL. initSDK must
 * run before start, stop or unBind, and initFast before startFast. Each later call goes through
 * the nullable recognizer field that its init method sets, and does nothing while that field is
 * null. Results reach CallBack.onSuccess as text, or CallBack.onFailure as a raw payload or
 * message.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.app.Activity
import android.util.Log
import com.tencent.aai.AAIClient
import com.tencent.aai.auth.LocalCredentialProvider
import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType
import com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizer
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudOneSentenceRecognizer
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudOneSentenceRecognizerListener
import org.json.JSONObject

/**
 * Recognizers live in process-wide state, so a repeated initSDK or initFast replaces the earlier
 * instance and its callback.
 */
object SpeechUtils {
    var fileFlashRecognizer: QCloudFileRecognizer? = null
    private val secretId = "YOUR_SECRET_ID"
    private val secretKey = "YOUR_SECRET_KEY"
    private val appid = "YOUR_APP_ID"
    private val projectid = 0
    private var qc: QCloudOneSentenceRecognizer? = null
    private var appClient: AAIClient? = null
    private var mCallBack: CallBack? = null
    private val credentialProvider: LocalCredentialProvider =
        LocalCredentialProvider(secretKey)
    private var isInitSuccess = false

    /**
     * Builds the microphone recognizer and attaches a listener that turns each raw result into a
     * CallBack event. If construction throws, the error is only logged and qc keeps its previous
     * value.
     */
    fun initSDK(context: Activity, callBack: CallBack) {
        try {
            qc = QCloudOneSentenceRecognizer(
                context,
                appid,
                secretId,
                secretKey
            )
            qc?.let {
                it.setCallback(object : QCloudOneSentenceRecognizerListener {
                    override fun didStartRecord() {
                        Log.d("SpeechUtils", "启动录音识别了了!!!")
                    }

                    override fun recognizeResult(
                        recognizer: QCloudOneSentenceRecognizer?,
                        result: String?,
                        exception: Exception?
                    ) {
                        result?.let { Log.d("SpeechUtils", it) }
                        if (!result.isNullOrEmpty()) {
                            // Expects Response.Result to be a string. A missing key sends the
                            // raw result to onFailure, and a null or empty result sends the
                            // exception's message (or "") to onFailure.
                            val jsonObject = try {
                                JSONObject(result)
                                    .getJSONObject("Response")
                                    .getString("Result")
                            } catch (e: Exception) {
                                callBack.onFailure(result)
                                return
                            }
                            callBack.onSuccess(jsonObject)
                        } else {
                            callBack.onFailure(exception?.message ?: "")
                        }
                    }

                    override fun didStopRecord() {
                        Log.d("SpeechUtils", "结束录音识别了!!!")
                    }
                })
            }
        } catch (e: Exception) {
            e.message?.let { Log.d("SpeechUtils", it) }
        }
    }

    /**
     * Exceptions here are only logged and never reach the CallBack. The audio path listener is
     * registered after recording starts, and it only logs the path.
     */
    fun start() {
        try {
            qc?.let {
                it.setDefaultParams(0, 0, 0, 1, null, null)
            }
            qc?.recognizeWithRecorder()
            qc?.setQCloudOneSentenceRecognizerAudioPathListener {
                Log.d("SpeechUtils", "callBackAudioPath: audioPath=${it}")
            }
        } catch (e: Exception) {
            e.message?.let { Log.d("SpeechUtils", it) }
        }
    }

    fun stop() {
        qc?.stopRecognizeWithRecorder()
    }

    fun unBind() {
        qc?.unBindAudioAudioService()
    }

    /**
     * Routes file-recognizer results. Status 2 with a non-empty result gives a failure or the
     * cleaned text, and status 3 gives onFailure(""). Every other status, and status 2 with a null
     * or empty result, is only logged.
     */
    fun initFast(callBack: CallBack) {
        fileFlashRecognizer = QCloudFileRecognizer(
            appid,
            secretId,
            secretKey
        )
        fileFlashRecognizer?.setCallback { _, _, result, status, error ->
            Log.d("SpeechUtils", "${status}>>>${result}")
            if (status == 2 && result != null && result.isNotEmpty()) {
                // Any result containing the quoted key "Error" counts as a failure, and the whole
                // raw payload is passed on.
                if (result.contains("\"Error\"")) {
                    callBack.onFailure(result)
                } else {
                    // Strip bracketed prefixes from the recognized text
                    callBack.onSuccess(result.replace("\\[.+?\\]\\s".toRegex(), ""))
                }
                return@setCallback
            }
            if (status == 3) {
                callBack.onFailure("")
            }
        }
    }

    /**
     * The path is sent as a URL source, and the result returns through the callback set in
     * initFast.
     */
    fun startFast(path: String) {
        Log.d("SpeechUtils", path)
        val params =
            QCloudFileRecognitionParams.defaultRequestParams() as QCloudFileRecognitionParams
        params.setUrl(path)
        params.setSourceType(QCloudSourceType.QCloudSourceTypeUrl)
        params.setFilterDirty(0)
        params.setFilterModal(0)
        params.setConvertNumMode(1)
        params.setHotwordId("")
        fileFlashRecognizer?.recognize(params)
    }

    interface CallBack {
        fun onSuccess(result: String)
        fun onFailure(s: String)
    }
}
