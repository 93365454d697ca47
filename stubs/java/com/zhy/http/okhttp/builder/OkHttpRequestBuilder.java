// Stand-in for okhttputils' request builder base (stubs/): written for this app, not the library's
// code. Collects the URL and the parameters shared by GetBuilder and PostFormBuilder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    /** Parameters in the order they were added; adding a key again replaces its value. */
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    /** A null value is sent as an empty string. */
    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * Makes the OkHttp request; called by RequestCall when it is executed, so a bad URL is
     * reported to the callback's onError instead of thrown from build().
     */
    public abstract Request createRequest();
}
