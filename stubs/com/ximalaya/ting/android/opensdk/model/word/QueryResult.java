// Stand-in for the Ximalaya open SDK's search suggestion (com.ximalaya.ting.android.opensdk.model.word.QueryResult).

package com.ximalaya.ting.android.opensdk.model.word;

public class QueryResult {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
