/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.telvorix.educationinformation.util;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

    private static final String TAG = "educationinformation";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
