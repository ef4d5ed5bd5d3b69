// Stand-in for the Ximalaya open SDK's radio schedule entry (com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule).

package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class Schedule extends com.ximalaya.ting.android.opensdk.model.PlayableModel {
    private com.ximalaya.ting.android.opensdk.model.live.program.Program relatedProgram;

    public com.ximalaya.ting.android.opensdk.model.live.program.Program getRelatedProgram() {
        return relatedProgram;
    }
}
