// Stand-in for the Ximalaya open SDK's hot search words (com.ximalaya.ting.android.opensdk.model.word.HotWordList).

package com.ximalaya.ting.android.opensdk.model.word;

import java.util.List;

public class HotWordList {
    private List<HotWord> hotWordList;

    public List<HotWord> getHotWordList() {
        return hotWordList;
    }

    public void setHotWordList(List<HotWord> hotWordList) {
        this.hotWordList = hotWordList;
    }
}
