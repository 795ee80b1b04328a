package com.evdedex.api.request;

import com.evdedex.api.response.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of all requests to create a conversation
 */
public abstract class RequestConversation extends AbstractRequest {

    /**
     * This class is reposonsible for storing the JSON response returned to the create conversation request
     */
    public static class Response extends AbstractResponse {
        Body body = new Body();

        public Response(JSONObject resp) throws JSONException {
            super(resp);
            JSONObject body = resp.getJSONObject("body");
            // conversationId is required. getString throws JSONException when it is missing.
            this.body.conversationId = body.getString("conversationId");
        }

        @Override
        public Body getBody() {
            return this.body;
        }

        @Override
        public String toString() {
            // With conversationId "abc" this gives { response: { body: 'abc' } }.
            return "{ response: { body: '" + this.getBody().toString() + "' } }";
        }

        /**
         * The body of the RequestConversation response
         */
        public static class Body {

            @Override
            public String toString() {
                return conversationId;
            }

            public String conversationId;
        }
    }
}
