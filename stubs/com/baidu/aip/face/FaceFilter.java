// Stand-in for the face SDK's tracked-face filter (com.baidu.aip.face.FaceFilter): its listener and tracked face.
package com.baidu.aip.face;

import android.graphics.Bitmap;

public class FaceFilter {

    public interface OnTrackListener {
        void onTrack(TrackedModel trackedModel);
    }

    public static class TrackedModel {
        public Bitmap cropFace() {
            return null;
        }
    }
}
