// Stand-in for the face SDK's detector (com.baidu.aip.face.FaceDetectManager): detection is an engine over a camera that is not here, so no face is ever reported.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

public class FaceDetectManager {

    public interface OnFaceDetectListener {
        void onDetectFace(int status, FaceInfo[] infos, ImageFrame imageFrame);
    }

    public FaceDetectManager(Context context) {
    }

    public void setImageSource(CameraImageSource imageSource) {
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
    }

    public void start() {
    }

    public void stop() {
    }
}
