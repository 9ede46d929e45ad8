// Stand-in for Tencent Cloud ASR's QCloudOneSentenceRecognizer
// (com.tencent.cloud.qcloudasrsdk.recognizer): records one sentence and recognises it. There is
// no recognition service: start and stop are reported, and the result is none (null, with an
// exception saying so). Nothing is recorded, so no audio path is reported.
package com.tencent.cloud.qcloudasrsdk.recognizer;

import android.app.Activity;

public class QCloudOneSentenceRecognizer {

    private QCloudOneSentenceRecognizerListener mCallback;
    private boolean mRecording;

    public QCloudOneSentenceRecognizer(Activity activity, String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudOneSentenceRecognizerListener callback) {
        mCallback = callback;
    }

    public void setDefaultParams(int filterDirty, int filterModal, int filterPunc, int convertNumMode,
                                 String hotwordId, String voiceFormat) {
    }

    public void setQCloudOneSentenceRecognizerAudioPathListener(QCloudOneSentenceRecognizerAudioPathListener listener) {
    }

    public void recognizeWithRecorder() {
        mRecording = true;
        if (mCallback != null) {
            mCallback.didStartRecord();
        }
    }

    public void stopRecognizeWithRecorder() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        if (mCallback != null) {
            mCallback.didStopRecord();
            mCallback.recognizeResult(this, null, new IllegalStateException("no speech recognition service"));
        }
    }

    public void unBindAudioAudioService() {
        mRecording = false;
    }
}
