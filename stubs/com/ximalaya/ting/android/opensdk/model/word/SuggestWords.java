// Stand-in for the Ximalaya open SDK's search suggestions (com.ximalaya.ting.android.opensdk.model.word.SuggestWords).

package com.ximalaya.ting.android.opensdk.model.word;

import java.util.List;

public class SuggestWords {
    private List<QueryResult> keyWordList;

    public List<QueryResult> getKeyWordList() {
        return keyWordList;
    }

    public void setKeyWordList(List<QueryResult> keyWordList) {
        this.keyWordList = keyWordList;
    }
}
