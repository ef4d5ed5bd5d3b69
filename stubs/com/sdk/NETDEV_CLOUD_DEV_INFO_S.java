// Stand-in for the camera cloud SDK's found-device record (com.sdk.NETDEV_CLOUD_DEV_INFO_S).
package com.sdk;

public class NETDEV_CLOUD_DEV_INFO_S {
    public String szDevSerialNum;
    public String szDevUserName;
}
