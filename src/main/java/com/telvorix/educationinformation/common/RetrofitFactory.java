/*
 * Creates Retrofit instances on the OkHttp setup from HttpClientFactory, either for the configured
 * API base URL or for a given one, and builds plain-text request bodies. Each create call builds a
 * new client and a new Retrofit and overwrites the static field.
 */
package com.telvorix.educationinformation.common;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitFactory {

    private static Retrofit retrofit;

    public static Retrofit createDefaultRetrofit() {
        OkHttpClient build = HttpClientFactory.createOkHttpClient();

        // Converters are tried in the order added, so String and primitive types go through the
        // scalars converter and all other types fall through to Gson; the RxJava2 adapter lets
        // service methods return observables.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.apiBaseUrl)
                .client(build)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    public static Retrofit createRetrofit(String baseUrl) {
        OkHttpClient build = HttpClientFactory.createOkHttpClient();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(build)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


    public static RequestBody createTextRequestBody(String value) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
        return body;
    }


}
