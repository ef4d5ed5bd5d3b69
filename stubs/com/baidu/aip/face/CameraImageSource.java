// Stand-in for the face SDK's camera frame source (com.baidu.aip.face.CameraImageSource): the camera is a device, so no frame comes from it.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.face.camera.ICameraControl;

public class CameraImageSource {
    private final ICameraControl cameraControl = new ICameraControl();

    public CameraImageSource(Context context) {
    }

    public void setPreviewView(PreviewView previewView) {
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }
}
