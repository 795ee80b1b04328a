package com.evdedex.infra.network.http.request;

/**
 * GET request; its callback receives the response body as a String.
 */
public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url) {
        super(url);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }
}
