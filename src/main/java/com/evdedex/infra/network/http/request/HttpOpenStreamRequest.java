package com.evdedex.infra.network.http.request;

/**
 * GET request whose callback receives the open okhttp3.Response to read the body as a stream.
 * The response is closed when onSuccess returns.
 */
public class HttpOpenStreamRequest extends HttpGetRequest {

    public HttpOpenStreamRequest(String url) {
        super(url);
    }
}
