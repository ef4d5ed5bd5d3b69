// Stand-in for the Aliyun video recorder (com.aliyun.svideo.snap.record.AliyunVideoRecorder): the recorder is a device that is not here, so no recording starts and no result comes back.
package com.aliyun.svideo.snap.record;

import android.app.Activity;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoRecorder {
    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
    }
}
