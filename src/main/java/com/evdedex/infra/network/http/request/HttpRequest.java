package com.evdedex.infra.network.http.request;

import com.evdedex.infra.ICallback;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the HTTP requests run by HttpHandler: url, headers, timeout, pinning keys and the
 * callback that receives the result.
 */
public abstract class HttpRequest {

    private final String mUrl;
    private final Request.Builder mBuilder = new Request.Builder();
    private int mTimeout;
    private List mCertificatePinningKeys;
    private ICallback mCallback;

    public HttpRequest(String url) {
        mUrl = url;
    }

    /**
     * @return the HTTP method name, e.g. "GET"
     */
    protected abstract String getMethod();

    /**
     * @return the body to send, null for none
     */
    protected RequestBody getRequestBody() {
        return null;
    }

    /**
     * Builds the OkHttp request. Throws IllegalArgumentException for a url OkHttp can't parse.
     */
    public Request getRequest() {
        return mBuilder.url(mUrl).method(getMethod(), getRequestBody()).build();
    }

    public String getUrl() {
        return mUrl;
    }

    public void addHeader(String name, String value) {
        mBuilder.addHeader(name, value);
    }

    /**
     * @param timeout - connect, read and write timeout in milliseconds
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public int getTimeout() {
        return mTimeout;
    }

    /**
     * @param certificatePinningKeys - pins of the url's host, e.g. "sha256/AAAA..."
     */
    public void setCertificatePinningKeys(List certificatePinningKeys) {
        mCertificatePinningKeys = certificatePinningKeys;
    }

    public List getCertificatePinningKeys() {
        return mCertificatePinningKeys;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    public ICallback getCallback() {
        return mCallback;
    }
}
