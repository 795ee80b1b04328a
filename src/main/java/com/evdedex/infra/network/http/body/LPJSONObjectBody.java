/*
 * Wraps a JSONObject as a request body. The object is serialized on each get call, so changes made
 * before the request is built are sent.
 */
package com.evdedex.infra.network.http.body;

import org.json.JSONObject;

/**
 * JSON object sent as application/json.
 */
public class LPJSONObjectBody extends HttpStringRequestBody {

    private final JSONObject mBody;

    public LPJSONObjectBody(JSONObject body) {
        mBody = body;
    }

    @Override
    public String get() {
        return mBody.toString();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
