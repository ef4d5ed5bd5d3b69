/*
 * Sends messages to the Android log under one tag, but only at or above a level: debug needs
 * logLevel 2, info 3, and error and exception 5.
 */
package com.telvorix.educationinformation.util;

import android.util.Log;

public class LogUtils {

    private static String TAG = "tyy";

    /**
     * At 0 every threshold fails, so no method here logs; logLevel is private and nothing in this
     * class changes it.
     */
    private static int logLevel = 0;

    private static long lastLogTime = 0L;

    private static final Object lock = new Object();

    public static void logDebug(String msg) {

        if (logLevel >= 2) {

            Log.d(TAG, msg);

        }
    }

    public static void logInfo(String msg) {

        if (logLevel >= 3) {

            Log.i(TAG, msg);

        }
    }

    public static void logError(String msg) {

        if (logLevel >= 5) {

            Log.e(TAG, msg);
        }
    }

    public static void logException(Throwable t) {

        if (logLevel >= 5) {

            Log.e(TAG, "", t);

        }
    }
}
