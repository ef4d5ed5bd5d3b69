// Stand-in for the NIM SDK's message service (com.netease.nimlib.sdk.msg.MsgService).
package com.netease.nimlib.sdk.msg;

public interface MsgService {
    /** Marks every recent session read. */
    void clearAllUnreadCount();

    int getTotalUnreadCount();
}
