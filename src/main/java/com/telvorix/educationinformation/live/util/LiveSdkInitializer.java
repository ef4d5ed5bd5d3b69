package com.telvorix.educationinformation.live.util;

import android.content.Context;

/**
 * Screen facts the live room reads before it lays out its panels.
 */
public class LiveSdkInitializer {

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
