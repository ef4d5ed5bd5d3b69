// Stand-in for the Ximalaya open SDK's request callback (com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack).
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
