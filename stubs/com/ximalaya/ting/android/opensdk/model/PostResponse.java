// Stand-in for the Ximalaya open SDK's answer to a posted record (com.ximalaya.ting.android.opensdk.model.PostResponse).

package com.ximalaya.ting.android.opensdk.model;

public class PostResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
