/*
 * Builds a PUT whose raw bytes and content type are read from the set body when getRequest runs.
 */
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.network.http.body.HttpImageRequestBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * PUT request sending raw bytes.
 */
public class HttpPutRequest extends HttpRequest {

    private HttpImageRequestBody mBody;

    public HttpPutRequest(String url) {
        super(url);
    }

    public void setBody(HttpImageRequestBody body) {
        mBody = body;
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }

    @Override
    protected RequestBody getRequestBody() {
        // A body has to be set before execute; its bytes are fetched each time the request is
        // built.
        return RequestBody.create(mBody.get(), MediaType.get(mBody.getContentType()));
    }
}
