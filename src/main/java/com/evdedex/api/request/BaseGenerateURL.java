package com.evdedex.api.request;

import com.evdedex.api.response.AbstractResponse;
import com.evdedex.api.response.BaseGenerateURLResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseClass class of all GenerateURL requests
 */
public abstract class BaseGenerateURL extends AbstractRequest {

    /***
     * This class is reposonsible for storing the JSON response returned to the
     * Generate URL requests.
     */
    public static class Response extends AbstractResponse {

        /**
         * Parsed once in the constructor and shared by every Generate URL request type.
         */
        BaseGenerateURLResponse body;

        /**
         * Object constructor
         *
         * @param resp - the JSON object of the Generate URL response
         * @throws JSONException
         */
        public Response(JSONObject resp) throws JSONException {
            // Reads the "body" object of the response. getJSONObject throws JSONException when it
            // is missing, so no Response exists without a body.
            super(resp);
            body = new BaseGenerateURLResponse(resp.getJSONObject("body"));
        }

        @Override
        public BaseGenerateURLResponse getBody() {
            return body;
        }
    }
}
