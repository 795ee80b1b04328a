package com.evdedex.infra;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * The host app's OkHttp interceptors, added to every HTTP and WebSocket client of the SDK.
 */
public class Interceptors {

    private final List<Interceptor> mHttpInterceptors;

    public Interceptors(List<Interceptor> httpInterceptors) {
        mHttpInterceptors = httpInterceptors != null ? httpInterceptors : new ArrayList<Interceptor>();
    }

    public List<Interceptor> getHttpInterceptors() {
        return mHttpInterceptors;
    }
}
