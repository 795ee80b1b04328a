package com.evdedex.api.response.model;

import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The signed query parameters of a file storage URL, in the order the server sent them.
 */
public class QueryParams {

    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    /**
     * @param json - name to value object; null gives no parameters
     */
    public QueryParams(JSONObject json) {
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mParams.put(key, json.optString(key));
            }
        }
    }

    public void appendQueryParameter(Uri.Builder builder) {
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
    }
}
