package com.evdedex.stubs.service;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Host-side setting for the stand-in: an OkHttp interceptor, handed to the SDK through its
 * Interceptors, that sends the SDK's https:// and wss:// service URLs (any host) to the
 * {@link StandInService} on this machine over plain http/ws.
 */
public class StandInInterceptor implements Interceptor {

    private final StandInService mService;

    public StandInInterceptor(StandInService service) {
        mService = service;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // OkHttp has already turned wss:// into https://; the upgrade headers go along unchanged.
        return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                .scheme("http").host(mService.getHostName()).port(mService.getPort()).build()).build());
    }
}
