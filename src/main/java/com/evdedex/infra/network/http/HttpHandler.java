package com.evdedex.infra.network.http;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.Interceptors;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.request.HttpOpenStreamRequest;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs HttpRequests asynchronously on OkHttp. The request's callback is called on an OkHttp
 * thread: onSuccess with the body text (or the open Response for HttpOpenStreamRequest) for a 2xx
 * status, otherwise onError with the IOException as it came (e.g. SSLPeerUnverifiedException on a
 * pinning mismatch) or an Exception whose message holds the status code and the body.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    private static OkHttpClient sClient = new OkHttpClient();

    /**
     * Adds the host app's interceptors to every later HTTP request and socket. Called at init.
     */
    public static void setInterceptors(Interceptors interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors.getHttpInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        sClient = builder.build();
    }

    /**
     * @param request                - the request whose host the pins apply to
     * @param certificatePinningKeys - pins such as "sha256/AAAA...", null or empty for none
     * @param timeout                - connect, read and write timeout in ms, 0 for OkHttp's default
     * @return a client sharing the connection pool and threads of all others
     */
    public static OkHttpClient getClient(Request request, List certificatePinningKeys, int timeout) {
        OkHttpClient.Builder builder = sClient.newBuilder();
        if (timeout > 0) {
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        if (certificatePinningKeys != null && !certificatePinningKeys.isEmpty()) {
            String[] pins = (String[]) certificatePinningKeys.toArray(new String[0]);
            builder.certificatePinner(new CertificatePinner.Builder().add(request.url().host(), pins).build());
        }
        return builder.build();
    }

    public static void execute(final HttpRequest httpRequest) {
        final ICallback callback = httpRequest.getCallback();
        Request request;
        try {
            request = httpRequest.getRequest();
        } catch (IllegalArgumentException e) {
            LPMobileLog.e(TAG, "Bad request url: " + httpRequest.getUrl(), e);
            callback.onError(e);
            return;
        }

        getClient(request, httpRequest.getCertificatePinningKeys(), httpRequest.getTimeout())
                .newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LPMobileLog.w(TAG, "Request failed: " + httpRequest.getUrl(), e);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && httpRequest instanceof HttpOpenStreamRequest) {
                            try {
                                callback.onSuccess(response);
                            } finally {
                                response.close();
                            }
                            return;
                        }
                        String body;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            callback.onError(e);
                            return;
                        }
                        if (response.isSuccessful()) {
                            callback.onSuccess(body);
                        } else {
                            callback.onError(new Exception(response.code() + " " + body));
                        }
                    }
                });
    }
}
