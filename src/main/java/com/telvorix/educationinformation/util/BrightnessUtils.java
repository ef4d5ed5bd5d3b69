/*
 * Reads and sets brightness on one activity's window, scaling between the window's 0.0–1.0 value
 * and the 0–255 range.
 */
package com.telvorix.educationinformation.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度：读取当前亮度（0-255），设置当前窗口的亮度。
 */
public class BrightnessUtils {

    /** The window's own brightness when set, else the system setting. */
    public static int getBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window has no brightness of its own; e.g. 0.5 gives 127.
        if (windowBrightness >= 0) {
            return (int) (windowBrightness * 255);
        }
        // 255 when the system setting cannot be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // E.g. 255 gives 1.0f and 0 gives 0.0f; only this window changes.
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
