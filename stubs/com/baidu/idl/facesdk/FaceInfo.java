// Stand-in for the face SDK's detected face (com.baidu.idl.facesdk.FaceInfo).
package com.baidu.idl.facesdk;

public class FaceInfo {
}
