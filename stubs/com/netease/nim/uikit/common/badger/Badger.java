// Stand-in for the NIM UI kit's launcher-icon badge (com.netease.nim.uikit.common.badger.Badger): launcher badges are a device feature.
package com.netease.nim.uikit.common.badger;

public class Badger {
    public static void updateBadgerCount(int unreadCount) {
    }
}
