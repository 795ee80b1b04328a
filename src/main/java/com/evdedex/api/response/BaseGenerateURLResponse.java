package com.evdedex.api.response;

import com.evdedex.api.response.model.QueryParams;

import org.json.JSONObject;

/**
 * Body of a Generate URL response: the file's relative path and the signed query parameters
 * to add to the file storage URL. Shape: {"relativePath":"/...","queryParams":{"name":"value",...}}
 */
public class BaseGenerateURLResponse {

    private String mRelativePath;
    private QueryParams mQueryParams;

    public BaseGenerateURLResponse(JSONObject body) {
        mRelativePath = body.optString("relativePath");
        mQueryParams = new QueryParams(body.optJSONObject("queryParams"));
    }

    public String getRelativePath() {
        return mRelativePath;
    }

    public QueryParams getQueryParams() {
        return mQueryParams;
    }
}
