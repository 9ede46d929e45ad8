// Stand-in for Tencent Cloud ASR's QCloudFileRecognitionParams
// (com.tencent.cloud.qcloudasrsdk.models): the request of a file (flash) recognition.
package com.tencent.cloud.qcloudasrsdk.models;

import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType;

/**
 * Every setter here drops its value, while the library's request keeps these settings.
 */
public class QCloudFileRecognitionParams {

    public static QCloudFileRecognitionParams defaultRequestParams() {
        return new QCloudFileRecognitionParams();
    }

    public void setUrl(String url) {
    }

    public void setSourceType(QCloudSourceType sourceType) {
    }

    public void setFilterDirty(int filterDirty) {
    }

    public void setFilterModal(int filterModal) {
    }

    public void setConvertNumMode(int convertNumMode) {
    }

    public void setHotwordId(String hotwordId) {
    }
}
