/*
 * Returns the Retrofit that RetrofitFactory.createRetrofit builds for the given base address.
 */
package com.telvorix.educationinformation.common;

import retrofit2.Retrofit;

/**
 * 指定服务器地址的 Retrofit
 */
public class RetrofitClient {

    public static Retrofit getRetrofit(String baseUrl) {
        return RetrofitFactory.createRetrofit(baseUrl);
    }
}
