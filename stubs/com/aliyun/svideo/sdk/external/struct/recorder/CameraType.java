// Stand-in for the Aliyun recorder's camera choice (com.aliyun.svideo.sdk.external.struct.recorder.CameraType).
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    FRONT
}
