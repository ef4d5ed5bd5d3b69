// Stand-in for the Ximalaya open SDK's response helper (com.ximalaya.ting.android.opensdk.httputil.BaseResponse).
package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseResponse {
    public static Object getResponseBodyStringToObject(Type type, String content) throws Exception {
        return new Gson().fromJson(content, type);
    }
}
