// Stand-in for Tencent Cloud ASR's QCloudFileRecognizer
// (com.tencent.cloud.qcloudasrsdk.recognizer): recognises the speech in an audio file. There is
// no recognition service: each request fails (status 3, no result) on the main thread.
package com.tencent.cloud.qcloudasrsdk.recognizer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams;

public class QCloudFileRecognizer {

    private static final int STATUS_FAILED = 3;

    private QCloudFileRecognizerListener mCallback;
    private long mNextRequestId = 1;

    public QCloudFileRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFileRecognizerListener callback) {
        mCallback = callback;
    }

    public void recognize(QCloudFileRecognitionParams params) {
        long requestId = mNextRequestId++;
        QCloudFileRecognizerListener callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.recognizeResult(this, requestId, null,
                    STATUS_FAILED, new IllegalStateException("no speech recognition service")));
        }
    }
}
