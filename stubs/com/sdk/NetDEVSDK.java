// Stand-in for the camera cloud SDK (com.sdk.NetDEVSDK): the camera cloud and its devices cannot be had here, so every login, search and preview answers 0 (failed).
package com.sdk;

public class NetDEVSDK {
    /** Handle of the cloud login; 0 when not logged in. */
    public static int glpcloudID;
    /** Handle of the device login; 0 when not logged in. */
    public static int lpUserID;
    public static String strDevName;

    public void NETDEV_Init() {
    }

    public void NETDEV_Android_SetAlarmCallBack(int userId, AlarmCallBack_PF callBack, int userData) {
    }

    public static int NETDEV_LoginCloud(String url, String userName, String password) {
        return 0;
    }

    public static int NETDEV_FindCloudDevList(int cloudId) {
        return 0;
    }

    public static int NETDEV_FindNextCloudDevInfo(int findHandle, NETDEV_CLOUD_DEV_INFO_S devInfo) {
        return 0;
    }

    public static int NETDEV_LoginByDynamic(int cloudId, NETDEV_CLOUD_DEV_LOGIN_S login, NETDEV_DEVICE_INFO_S devInfo) {
        return 0;
    }

    public static int NETDEV_RealPlay(int userId, NETDEV_PREVIEWINFO_S previewInfo) {
        return 0;
    }

    public static int NETDEV_StopRealPlay(int playHandle) {
        return 0;
    }

    public static int NETDEV_Logout(int userId) {
        return 0;
    }
}
