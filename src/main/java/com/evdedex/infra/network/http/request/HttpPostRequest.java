/*
 * Builds a POST whose body is made from the optional text body when getRequest runs.
 */
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.network.http.body.HttpStringRequestBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST request with an optional text body; without a body an empty one is sent.
 */
public class HttpPostRequest extends HttpRequest {

    private HttpStringRequestBody mBody;

    public HttpPostRequest(String url) {
        super(url);
    }

    public void setBody(HttpStringRequestBody body) {
        mBody = body;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected RequestBody getRequestBody() {
        if (mBody == null) {
            // OkHttp rejects a POST without a body, so an empty byte array with no media type
            // stands in.
            return RequestBody.create(new byte[0], null);
        }
        // MediaType.get throws IllegalArgumentException for a malformed content type, and
        // HttpHandler.execute passes it to the callback.
        return RequestBody.create(mBody.get(), MediaType.get(mBody.getContentType()));
    }
}
