// Stand-in for the Ximalaya open SDK's request base (com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest): the parser of a raw answer.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class BaseRequest {
    public interface IRequestCallBack<T> {
        T success(String responseContent) throws Exception;
    }
}
