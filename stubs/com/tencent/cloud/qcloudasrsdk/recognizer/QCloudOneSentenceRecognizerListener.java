// Stand-in for Tencent Cloud ASR's QCloudOneSentenceRecognizerListener
// (com.tencent.cloud.qcloudasrsdk.recognizer): recording and result of a one-sentence
// recognition.
package com.tencent.cloud.qcloudasrsdk.recognizer;

public interface QCloudOneSentenceRecognizerListener {

    void didStartRecord();

    void recognizeResult(QCloudOneSentenceRecognizer recognizer, String result, Exception exception);

    void didStopRecord();
}
