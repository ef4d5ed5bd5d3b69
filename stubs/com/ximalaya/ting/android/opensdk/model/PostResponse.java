// Stand-in for the Ximalaya open SDK's answer to a posted record (com.ximalaya.ting.android.opensdk.model.PostResponse).

package com.ximalaya.ting.android.opensdk.model;

public class PostResponse {
    private int ret;
    private String message;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
