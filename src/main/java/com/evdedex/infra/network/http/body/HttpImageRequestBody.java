package com.evdedex.infra.network.http.body;

/**
 * Raw bytes body of an HTTP request, read when the request is sent.
 */
public abstract class HttpImageRequestBody {

    public abstract byte[] get();

    public abstract String getContentType();
}
