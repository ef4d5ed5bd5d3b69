// Stand-in for the Ximalaya open SDK's radio program (com.ximalaya.ting.android.opensdk.model.live.program.Program).

package com.ximalaya.ting.android.opensdk.model.live.program;

public class Program {
    private String programName;

    public String getProgramName() {
        return programName;
    }
}
