// Stand-in for the face SDK's camera-permission request (com.baidu.aip.face.camera.PermissionCallback).
package com.baidu.aip.face.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
