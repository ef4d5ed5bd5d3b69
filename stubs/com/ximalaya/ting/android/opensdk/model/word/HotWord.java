// Stand-in for the Ximalaya open SDK's hot search word (com.ximalaya.ting.android.opensdk.model.word.HotWord).

package com.ximalaya.ting.android.opensdk.model.word;

public class HotWord {
    private String searchword;
    private int degree;

    public String getSearchword() {
        return searchword;
    }

    public int getDegree() {
        return degree;
    }
}
