// Stand-in for the wristband watch sync (com.weike.sync.WatchSyncManager): the watch is a device that is not here, so no data ever comes from it.
package com.weike.sync;

import android.content.Context;

public class WatchSyncManager {
    private static WatchSyncManager instance;

    public static synchronized WatchSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new WatchSyncManager();
        }
        return instance;
    }

    public void start() {
    }

    public void requestDataSince(long sinceMillis) {
    }
}
