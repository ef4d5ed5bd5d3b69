// Stand-in for the Aliyun VOD upload SDK's connection settings (com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig).
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {

    public static class Builder {
        /**
         * These setters drop their values, unlike the SDK's builder, so build gives a config with
         * no retry or timeout settings.
         */
        public Builder setMaxRetryCount(int count) {
            return this;
        }

        public Builder setConnectionTimeout(int millis) {
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig();
        }
    }
}
