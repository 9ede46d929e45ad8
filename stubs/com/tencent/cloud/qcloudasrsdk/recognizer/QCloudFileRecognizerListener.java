// Stand-in for Tencent Cloud ASR's QCloudFileRecognizerListener
// (com.tencent.cloud.qcloudasrsdk.recognizer): the result of a file recognition.
package com.tencent.cloud.qcloudasrsdk.recognizer;

public interface QCloudFileRecognizerListener {

    void recognizeResult(QCloudFileRecognizer recognizer, long requestId, String result, int status, Exception exception);
}
