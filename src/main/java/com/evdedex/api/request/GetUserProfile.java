package com.evdedex.api.request;

import com.evdedex.api.response.AbstractResponse;
import com.evdedex.api.response.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class is responsible for the request to get consumer's profile
 */
public class GetUserProfile extends AbstractRequest {

    /**
     * This String hides the inherited JSONObject body, so the body is sent as given rather than as
     * an object.
     */
    String body;

    /**
     * Class constructor
     *
     * @param body - the body to be send in the request
     */
    public GetUserProfile(String body) {
        this.body = body;
    }

    @Override
    public String getMessageType() {
        return "userprofile.GetUserProfile";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        // The raw string is put as the body value.
        json.put("body", this.body);
    }

    /**
     * The class is responsible for storing the information provided by the get user profile response
     */
    public static class Response extends AbstractResponse {

        UserProfile body;

        /**
         * Object cosntructor
         *
         * @param resp - the JSON object of the response to the GetUserProfile request
         * @throws JSONException
         */
        public Response(JSONObject resp) throws JSONException {
            super(resp);
            // The response body must be a JSON object; getJSONObject throws otherwise.
            this.body = new UserProfile(resp.getJSONObject("body"));
        }

        @Override
        public UserProfile getBody() {
            return this.body;
        }
    }
}
