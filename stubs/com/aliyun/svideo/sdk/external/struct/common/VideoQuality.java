// Stand-in for the Aliyun recorder's video quality setting (com.aliyun.svideo.sdk.external.struct.common.VideoQuality).
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    SD
}
