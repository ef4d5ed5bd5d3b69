/*
 * Declares the callback through which the live room activity receives room events.
 */
package com.telvorix.educationinformation.live.activity;

public class LiveRoomCallbacks {

    public interface RoomEventListener {

        void onRoomEvent();
    }
}
