// Stand-in for okhttputils' StringCallback (stubs/): written for this app, not the library's
// code. Receives a request's outcome, with the response body as text; all calls are made on
// the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {

    /** Before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** After onResponse or onError. */
    public void onAfter(int id) {
    }

    /** call is null when the request could not be built (e.g. a bad URL). */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
