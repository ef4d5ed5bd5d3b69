// Stand-in for the face SDK's camera control (com.baidu.aip.face.camera.ICameraControl): the camera is a device that is not here, so the settings are taken as given.
package com.baidu.aip.face.camera;

import com.baidu.aip.face.PreviewView;

public class ICameraControl {
    public void setPermissionCallback(PermissionCallback callback) {
    }

    public void setPreviewView(PreviewView previewView) {
    }

    public void setDisplayOrientation(int rotation) {
    }

    /** 1 turns the camera on, 0 off. */
    public void setCameraEnabled(int enabled) {
    }
}
