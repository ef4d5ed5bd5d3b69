// Stand-in for the NIM SDK's status-bar notification settings (com.netease.nimlib.sdk.StatusBarNotificationConfig).
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    /** Uri of the sound played for a new message; null plays the default sound. */
    public String notificationSound;
}
