package com.evdedex.infra.network.socket;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses and handles one type of socket frame. SocketManager calls parse, and handle only with a
 * non-null result.
 */
public abstract class BaseResponseHandler {

    /**
     * @return the "type" of the frames this handler parses
     */
    public abstract String getAPIResponseType();

    /**
     * @return the handler for a reply of the given type: this one, a supported one, or this one
     * as the fallback
     */
    public BaseResponseHandler getResponseByExpectedType(String responseType) {
        if (TextUtils.equals(responseType, getAPIResponseType())) {
            return this;
        }
        BaseResponseHandler supportedHandler = getSupportedResponseHandler(responseType);
        return supportedHandler != null ? supportedHandler : this;
    }

    /**
     * @return a handler for another reply type this request can get, null for none
     */
    protected BaseResponseHandler getSupportedResponseHandler(String responseType) {
        return null;
    }

    /**
     * @param jsonObject - the whole frame
     * @return the parsed frame, null to skip handling
     */
    protected abstract Object parse(JSONObject jsonObject) throws JSONException;

    /**
     * @return true if the response was taken as the request's answer
     */
    protected abstract boolean handle(Object response);

    /**
     * Called when the socket closes before the reply came.
     */
    protected void giveUp() {
    }
}
