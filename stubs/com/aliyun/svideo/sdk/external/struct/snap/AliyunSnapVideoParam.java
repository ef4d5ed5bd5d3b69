// Stand-in for the Aliyun recorder's recording settings (com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam): the recorder is a device, so the settings are taken as given.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

public class AliyunSnapVideoParam {

    public static class Builder {
        /**
         * Each setter drops its argument and build returns a bare object, while the SDK's builder
         * records these resolution, duration, beauty, camera and encoding settings for the
         * recorder to use.
         */
        public Builder setResulutionMode(int mode) {
            return this;
        }

        public Builder setRatioMode(int mode) {
            return this;
        }

        public Builder setRecordMode(int mode) {
            return this;
        }

        public Builder setFilterList(String[] filters) {
            return this;
        }

        public Builder setBeautyLevel(int level) {
            return this;
        }

        public Builder setBeautyStatus(boolean on) {
            return this;
        }

        public Builder setCameraType(CameraType type) {
            return this;
        }

        public Builder setFlashType(FlashType type) {
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            return this;
        }

        public Builder setMaxDuration(int millis) {
            return this;
        }

        public Builder setMinDuration(int millis) {
            return this;
        }

        public Builder setMinVideoDuration(int millis) {
            return this;
        }

        public Builder setMaxVideoDuration(int millis) {
            return this;
        }

        public Builder setVideQuality(VideoQuality quality) {
            return this;
        }

        public Builder setGop(int gop) {
            return this;
        }

        public Builder setVideoBitrate(int bitrate) {
            return this;
        }

        public Builder setSortMode(int mode) {
            return this;
        }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam();
        }
    }
}
