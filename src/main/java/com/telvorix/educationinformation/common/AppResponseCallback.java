/*
 * Wraps Retrofit's Callback so that every response is first checked for the kicked-out code. Only
 * a body that is an AbstractAppResponse can trigger the forced logout; any other body, a null body
 * or a null response goes straight to handleResponse, and transport failures go to handleFailure.
 */
package com.telvorix.educationinformation.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;
import com.telvorix.educationinformation.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口回调基类。rtnCode 10010（账号已在其他设备登录）时强制下线：打开提示重新登录的界面，
 * 不再交给 handleResponse；其余应答交给 handleResponse，网络失败交给 handleFailure。
 */
public abstract class AppResponseCallback<T> implements Callback<T> {

    /** 账号已在其他设备登录 */
    public static final int CODE_KICKED_OUT = 10010;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // An error response with no body, or a null response, gives null here, which fails the
        // instanceof test and so falls through to handleResponse.
        Object body = response == null ? null : response.body();
        if (body instanceof AbstractAppResponse && ((AbstractAppResponse) body).getRtnCode() == CODE_KICKED_OUT) {
            // The return that follows means subclasses never see a kicked-out response, so their
            // handleResponse code needs no check for it.
            onKickedOut();
            return;
        }
        handleResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        handleFailure(call, t);
    }

    public abstract void handleResponse(Call<T> call, Response<T> response);

    /**
     * The default only logs the throwable; subclasses that must tell the user about the failure
     * have to override it.
     */
    public void handleFailure(Call<T> call, Throwable t) {
        LogUtils.logError("request failed: " + t);
    }

    /**
     * 踢下线：EmptyActivity 的 type 2 提示账号已在其他设备登录。
     */
    protected void onKickedOut() {
        Context context = MainApplication.getContext();
        // With no application context there is nowhere to start the screen from, so the kicked-out
        // response is dropped without any action.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.telvorix.educationinformation.activity.main.EmptyActivity");
        intent.putExtra("type", 2);
        intent.putExtras(new Bundle());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
