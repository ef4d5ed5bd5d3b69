// Stand-in for the Aliyun recorder's flash setting (com.aliyun.svideo.sdk.external.struct.recorder.FlashType).
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    OFF
}
