// Stand-in for the camera cloud SDK's alarm callback (com.sdk.AlarmCallBack_PF): no device sends alarms here.
package com.sdk;

public class AlarmCallBack_PF {
}
