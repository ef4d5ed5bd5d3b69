// Stand-in for the Mob SDK's entry point (com.mob.MobSDK): keeps the application context.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    /** The context given to init, else the running application's. */
    public static Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }
}
