package com.telvorix.educationinformation.component.cache;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM's status-bar notification settings, kept in the same preferences as UserPrefs (Session.init
 * must have run first). Notifications are on until switched off; no config is stored until setConfig.
 */
public class NimNotificationConfig {

    private static final String KEY_NOTIFICATION_TOGGLE = "sb_notify_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "sb_notify_config";

    public static boolean isNotificationEnabled() {
        return UserPrefs.getPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getConfig() {
        String json = UserPrefs.getPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setConfig(StatusBarNotificationConfig config) {
        UserPrefs.getPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, new Gson().toJson(config)).commit();
    }
}
