// Stand-in for the Ximalaya open SDK's live radio (com.ximalaya.ting.android.opensdk.model.live.radio.Radio).

package com.ximalaya.ting.android.opensdk.model.live.radio;

public class Radio extends com.ximalaya.ting.android.opensdk.model.PlayableModel {
    private String radioName;

    public String getRadioName() {
        return radioName;
    }
}
