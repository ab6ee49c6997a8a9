/*
 * Sends asynchronous GET requests through one shared OkHttp client and hands each outcome to a
 * ResultCallback on the main looper: the body as a String, or the request with its exception.
 * Every request carries the same tag object, which is what lets cancelAll stop them all.
 */
package com.calralio.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Runs GET calls off the main thread and hands their results back on it.
 */
public class OkHttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Object TAG = new Object();

    public interface ResultCallback {
        void onError(Request request, Exception e);

        void onResponse(Object response);
    }

    public static void get(String url, final ResultCallback callback) {
        final Request request = new Request.Builder().url(url).tag(TAG).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // Transport failures arrive here on an OkHttp worker thread and are passed to the
                // main looper like any other error.
                deliverError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Closing the unread body releases the connection; a 500 reply, for
                        // example, then ends in onError with an IOException reading HTTP 500.
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read on the worker thread because string() blocks on the
                    // network; only the finished String is posted to the main thread.
                    final String body = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    // A body that fails while being read also ends in onError, so onResponse is
                    // never posted for it.
                    deliverError(request, e, callback);
                }
            }
        });
    }

    private static void deliverError(final Request request, final Exception e, final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * Cancels every call still in flight; each of them then reaches onError.
     */
    public static void cancelAll() {
        client.cancel(TAG);
    }
}
