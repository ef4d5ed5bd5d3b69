package com.telvorix.educationinformation.live.util;

import android.content.Context;

import livesdk.LivePusher;

/**
 * Holds the live SDK for the process: the stream pusher the anchor's capture screen drives.
 */
public class LiveManager {

    private static LiveManager instance;

    private final Context context;
    private LivePusher pusher;

    private LiveManager(Context context) {
        this.context = context;
    }

    public static synchronized LiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new LiveManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        if (pusher == null) {
            pusher = new LivePusher(context);
        }
    }

    public LivePusher getPusher() {
        init();
        return pusher;
    }
}
