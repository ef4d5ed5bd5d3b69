// Stand-in for the camera cloud SDK's device login (com.sdk.NETDEV_CLOUD_DEV_LOGIN_S).
package com.sdk;

public class NETDEV_CLOUD_DEV_LOGIN_S {
    public String szDeviceName;
    public String szDevicePassword;
    public int dwT2UTimeout;
}
