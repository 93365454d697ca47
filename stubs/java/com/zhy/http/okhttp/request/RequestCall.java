// Stand-in for okhttputils' RequestCall (stubs/): written for this app, not the library's code.
// Runs the built request on OkHttp's own threads and reports to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {

    /** The app never sets request ids, so every callback gets 0. */
    private static final int ID = 0;

    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /**
     * Sends the request. On the main thread the callback gets onBefore, then onResponse (HTTP
     * 2xx, with the body text) or onError (no connection, or any other HTTP code), then onAfter.
     */
    public void execute(final StringCallback callback) {
        final Request request;
        try {
            // A bad URL reaches onError with a null call; okhttputils throws it from execute
            // instead.
            request = builder.createRequest();
        } catch (final RuntimeException e) {
            OkHttpUtils.runOnMainThread(() -> {
                callback.onError(null, e, ID);
                callback.onAfter(ID);
            });
            return;
        }
        OkHttpUtils.runOnMainThread(() -> {
            // Posted to the main thread; okhttputils calls onBefore on execute's thread.
            callback.onBefore(request, ID);
            OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            deliverError(callback, call,
                                    new IOException("request failed, response code is: " + response.code()));
                            return;
                        }
                        final String text = body == null ? "" : body.string();
                        OkHttpUtils.runOnMainThread(() -> {
                            callback.onResponse(text, ID);
                            callback.onAfter(ID);
                        });
                    } catch (IOException e) {
                        deliverError(callback, call, e);
                    }
                }
            });
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
        OkHttpUtils.runOnMainThread(() -> {
            callback.onError(call, e, ID);
            callback.onAfter(ID);
        });
    }
}
