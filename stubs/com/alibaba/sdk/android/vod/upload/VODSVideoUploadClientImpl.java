// Stand-in for the Aliyun VOD upload SDK's client (com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl): the upload server cannot be had here, so every upload fails.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
    }

    /** Answers on the main thread that the upload failed: the VOD server is not reachable. */
    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadFailed("ServiceUnavailable", "VOD upload server not available");
            }
        });
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expireTime) {
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
