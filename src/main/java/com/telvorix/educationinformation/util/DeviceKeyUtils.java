package com.telvorix.educationinformation.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */
public class DeviceKeyUtils {

    /**
     * The device's ANDROID_ID, or null when it has none.
     */
    public static String getDeviceKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
