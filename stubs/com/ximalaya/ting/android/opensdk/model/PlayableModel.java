// Stand-in for the Ximalaya open SDK's playable item (com.ximalaya.ting.android.opensdk.model.PlayableModel).

package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    private long dataId;

    public long getDataId() {
        return dataId;
    }
}
