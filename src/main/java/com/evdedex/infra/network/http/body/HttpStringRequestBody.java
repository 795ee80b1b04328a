package com.evdedex.infra.network.http.body;

/**
 * Text body of an HTTP request, read when the request is sent.
 */
public abstract class HttpStringRequestBody {

    public abstract String get();

    public abstract String getContentType();
}
