// Stand-in for the NIM SDK's entry point (com.netease.nimlib.sdk.NIMClient): the IM service kept in this process.
package com.netease.nimlib.sdk;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {

    private static boolean notificationEnabled = true;
    private static StatusBarNotificationConfig statusBarConfig;

    private static final AuthService authService = new AuthService() {
        @Override
        public void logout() {
            // Logout here only clears the kept account; the SDK's logout also ends the session
            // with the IM server.
            NimUIKit.setAccount(null);
        }
    };

    private static final MsgService msgService = new MsgService() {
        @Override
        public void clearAllUnreadCount() {
            for (RecentContactsFragment.Contact contact : NimUIKit.getRecentContacts()) {
                contact.unreadCount = 0;
            }
        }

        @Override
        public int getTotalUnreadCount() {
            int total = 0;
            for (RecentContactsFragment.Contact contact : NimUIKit.getRecentContacts()) {
                total += contact.unreadCount;
            }
            return total;
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) authService;
        }
        if (clazz == MsgService.class) {
            return (T) msgService;
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }
}
