/*
 * Builds the OkHttp client used for API calls, with body-level logging, a 15-second connect, read
 * and write timeout, no proxy, and an interceptor that adds login and app-version headers to every
 * outgoing request. Each call to createOkHttpClient builds a fresh client and stores it in the
 * static field, replacing any earlier one.
 */
package com.telvorix.educationinformation.common;

import android.util.Log;

import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.LogUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {


    private static OkHttpClient okHttpClient;

    public static OkHttpClient createOkHttpClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.logError("retrofitBack = " + message);
                // 打印retrofit日志
            }
        });

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);  //设置日志的输出级别

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before AuthHeaderInterceptor has added its headers.
        okHttpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new AuthHeaderInterceptor())
                .retryOnConnectionFailure(true)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        return okHttpClient;
    }

    public static class AuthHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The logged-in teacher is read again on every request, so the headers follow the
            // current login; with no login the ids stay 0 and the token stays empty.
            String token = "";
            int userId = 0;
            int schoolId = 0;
            int teacher = 0;
            if (MainApplication.loginTeacher != null) {
                userId = MainApplication.loginTeacher.getUsersid();
                token = MainApplication.loginTeacher.getToken();
                schoolId = MainApplication.loginTeacher.getSchoolid();
                teacher = MainApplication.loginTeacher.getTeacherid();
            }
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // Token and ids are packed into one header value: token abc, school 3, user 42 and
            // teacher 7 give "sys_token=abc&sys_id=3_42_1_7".
            requestBuilder.addHeader("token", "sys_token=" + token + "&sys_id=" + schoolId + "_" + userId + "_1" + "_" + teacher);
            requestBuilder.addHeader("vplatform", "17");
            requestBuilder.addHeader("ver", CommonUtils2.getVersionCode(MainApplication.getContext()) + "");
            Log.i("dai_token", "token:  sys_token=***&sys_id=" + schoolId + "_" + userId + "_1");
            request = requestBuilder.build();
            return chain.proceed(request);
        }
    }


}
