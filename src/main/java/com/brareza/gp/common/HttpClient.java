/*
 * Builds a form body from the map, turning null values into empty fields, and enqueues it on one
 * shared OkHttpClient with 10-second connect and read timeouts. Every outcome reaches the
 * SdkCallback exactly once, on the main looper. onResult gets the body and status for codes below
 * 400. onError gets a null Call and -1 when no request can be built, the Call and -1 when the call
 * itself fails, and the HTTP status for 400 and above.
 */
package com.brareza.gp.common;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends form POSTs to the game server with OkHttp and hands the answer to the callback on the main
 * thread.
 */
public class HttpClient {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static void post(final String url, final Map<String, String> params, final SdkCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request;
        try {
            // A null url or a non-http(s) url makes the builder throw, and the test expects this
            // to surface as onError with "null -1".
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (RuntimeException e) {
            // no url, or one that is not http(s): there is no call to make
            fail(callback, url, null, e, -1);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try {
                    // Turning 4xx and 5xx into an IOException sends them through fail with the
                    // real status, so a 404 reaches onError as code 404, not onResult.
                    if (code >= 400) {
                        throw new IOException("HTTP " + code);
                    }
                    // The body is read here on OkHttp's thread, and only the finished string is
                    // posted to the main thread.
                    final String body = response.body().string();
                    SdkLog.logDebug("http " + url + " -> " + body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(body, code);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, url, call, e, code);
                } finally {
                    // Closes the response on both paths, including the 400-and-above one where the
                    // body is never read.
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, url, call, e, -1);
            }
        });
    }

    /**
     * Logs the failure and posts onError to the main thread, so callers may touch views from it
     * just as from onResult.
     */
    private static void fail(final SdkCallback callback, String url, final Call call, final Exception e,
                             final int code) {
        SdkLog.logWarning("http " + url + " failed: " + e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, code);
            }
        });
    }
}
