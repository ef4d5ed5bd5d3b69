// Stand-in for the camera cloud SDK's device information (com.sdk.NETDEV_DEVICE_INFO_S).
package com.sdk;

public class NETDEV_DEVICE_INFO_S {
}
