// Stand-in for the camera cloud SDK's preview request (com.sdk.NETDEV_PREVIEWINFO_S).
package com.sdk;

public class NETDEV_PREVIEWINFO_S {
    public int dwChannelID;
    public int dwLinkMode;
    public int dwStreamIndex;
}
