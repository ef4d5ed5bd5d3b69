// Stand-in for the Aliyun VOD upload SDK's upload request (com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo).
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {

    public static class Builder {
        /**
         * Each setter drops its value and build yields an empty request, while the SDK's builder
         * keeps these paths, keys and options for the upload.
         */
        public Builder setImagePath(String path) {
            return this;
        }

        public Builder setVideoPath(String path) {
            return this;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            return this;
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            return this;
        }

        public Builder setSecurityToken(String securityToken) {
            return this;
        }

        public Builder setExpriedTime(String expriedTime) {
            return this;
        }

        public Builder setIsTranscode(boolean transcode) {
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo info) {
            return this;
        }

        public Builder setPartSize(long partSize) {
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig config) {
            return this;
        }

        public VodSessionCreateInfo build() {
            return new VodSessionCreateInfo();
        }
    }
}
