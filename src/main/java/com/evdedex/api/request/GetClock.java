package com.evdedex.api.request;

import com.evdedex.api.response.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class is responsible for the request to get the clock of the the server
 */
public class GetClock extends AbstractRequest {

    @Override
    public String getMessageType() {
        return "GetClock";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        // The request carries no parameters, but an empty body object is still sent.
        json.put("body", new JSONObject());
    }

    /**
     * This class is responsible for storing the response for the Get Clock request
     */
    public static class Response extends AbstractResponse {

        /**
         * Type name of the response to the GetClock request.
         */
        public static String GET_CLOCK_RESPONSE_TYPE = "GetClockResponse";

        public Body body = new Body();

        /**
         * Object constructor
         *
         * @param resp - the JSON object of the GetClock response
         * @throws JSONException
         */
        public Response(JSONObject resp) throws JSONException {
            super(resp);
            JSONObject body = resp.getJSONObject("body");
            // currentTime is required. getLong throws JSONException when it is missing or not
            // numeric.
            this.body.currentTime = body.getLong("currentTime");
        }

        @Override
        public Body getBody() {
            return this.body;
        }

        public static class Body {
            public long currentTime;
        }
    }
}
