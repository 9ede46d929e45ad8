// Stand-in for Tencent Cloud ASR's QCloudOneSentenceRecognizerAudioPathListener
// (com.tencent.cloud.qcloudasrsdk.recognizer): told where a recording was saved.
package com.tencent.cloud.qcloudasrsdk.recognizer;

public interface QCloudOneSentenceRecognizerAudioPathListener {

    void callBackAudioPath(String audioPath);
}
