/*
 * Builds one OkHttp client per instance, with a network interceptor that wraps each response body
 * in a ProgressResponseBody tied to the listener, so progress is reported as the body is read.
 * downloadApk resolves the url against the optional base, runs the request on an io thread,
 * streams the body into the file, and delivers either the file or the error to the Observer on the
 * main thread.
 */
package com.telvorix.educationinformation.common;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a file (an apk, an attachment, a picture) from a server, telling the ProgressListener
 * (may be null) how far it got; downloadApk writes it to the given file and tells the Observer on
 * the main thread.
 */
public class DownloadAPI {
    private final HttpUrl baseUrl;
    private final OkHttpClient client;

    public DownloadAPI(String baseUrl, final ProgressListener listener) {
        // A base that fails to parse also leaves baseUrl null, so every later url is then treated
        // as absolute.
        this.baseUrl = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
            }
        }).build();
    }

    public void downloadApk(final String url, final File file, Observer observer) {
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws IOException {
                HttpUrl target = baseUrl == null ? HttpUrl.parse(url) : baseUrl.resolve(url);
                // parse and resolve return null for a malformed link, so this turns that case into
                // an error delivered to the Observer instead of a null pointer later on.
                if (target == null) {
                    throw new IOException("bad url " + url);
                }
                Response response = client.newCall(new Request.Builder().url(target).build()).execute();
                try {
                    // A non-2xx answer throws before the file sink is opened, so an error page is
                    // never written into the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        // Closing the sink in its own finally releases the file handle even when
                        // the copy throws partway through.
                        sink.close();
                    }
                } finally {
                    // Closing the response releases its connection on both the success path and
                    // the error path.
                    response.close();
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
