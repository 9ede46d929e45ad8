// Stand-in for Tencent Cloud ASR's QCloudSourceType (com.tencent.cloud.qcloudasrsdk.common):
// where the audio of a file recognition comes from.
package com.tencent.cloud.qcloudasrsdk.common;

public enum QCloudSourceType {
    QCloudSourceTypeUrl
}
