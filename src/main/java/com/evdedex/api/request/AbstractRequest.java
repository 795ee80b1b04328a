/*
 * Serializes a request into one JSON object: toJsonString writes id, type and kind "req", then
 * calls the subclass's toJson to add the rest.
 */
package com.evdedex.api.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all requests be performed by Server
 */
public abstract class AbstractRequest {

    protected JSONObject body = new JSONObject();

    protected abstract String getMessageType();
    protected abstract void toJson(JSONObject json) throws JSONException;

    public String toJsonString(long requestId) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", requestId);
            json.put("type", getMessageType());
            json.put("kind", "req");
            // Runs last, so a subclass that writes the same key would overwrite id, type or kind.
            toJson(json);
        } catch (JSONException e) {
            // Not going to happen.
        }
        return json.toString();
    }
}
