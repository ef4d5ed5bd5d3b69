// Stand-in for the Ximalaya player's play-list control (com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl): its play modes.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        /** Plays the list in order and stops after its last track. */
        PLAY_MODEL_LIST,
        /** Plays the list in order and starts again after its last track. */
        PLAY_MODEL_LIST_LOOP,
        /** Repeats the current track. */
        PLAY_MODEL_SINGLE_LOOP
    }
}
