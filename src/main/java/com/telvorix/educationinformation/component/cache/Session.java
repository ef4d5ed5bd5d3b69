/*
 * Holds process-wide login state in static fields: the application context, the logged-in account
 * and a cached notification config. init must run before getAppContext is used, and UserPrefs
 * reaches its preferences through that context.
 */
package com.telvorix.educationinformation.component.cache;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class Session {

    // context
    private static Context appContext;

    // login user
    private static String account;

    // notification config cache
    private static StatusBarNotificationConfig notificationConfig;

    /**
     * Current login user account
     */
    public static String getAccount() {
        return account;
    }
    public static void setAccount(String ac) {
       account = ac;
        // Also passes the account to NimUIKit, so the UI kit and this cache refer to the same
        // user.
        NimUIKit.setAccount(account);
    }
    // notification config
    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        // Stores the application context instead of the one passed in, so an Activity passed here
        // is not held.
        appContext = context.getApplicationContext();
    }

}
