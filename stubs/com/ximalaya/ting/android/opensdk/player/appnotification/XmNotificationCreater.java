// Stand-in for the Ximalaya player's notification maker (com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater).
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class XmNotificationCreater {
    private static XmNotificationCreater instance;

    public static XmNotificationCreater getInstanse(Context context) {
        if (instance == null) {
            instance = new XmNotificationCreater();
        }
        return instance;
    }

    /** A notification that opens the given activity, for the player while it plays. */
    public Notification initNotification(Context context, Class<?> activityClass) {
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(intent)
                .build();
    }
}
