package com.evdedex.api.request;

import com.evdedex.api.response.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqBody {

    /**
     * The Class is responsible for storing a plain string response
     */
    public static class StringResp extends AbstractResponse {

        /**
         * Plain text body; the handler decides success or failure from the inherited code.
         */
        String body;

        /**
         * Class contructor
         *
         * @param resp - the JSON object of the StringResponse response
         * @throws JSONException
         */
        public StringResp(JSONObject resp) throws JSONException {
            super(resp);
            // body is required and must be a string; getString throws otherwise.
            this.body = resp.getString("body");
        }

        @Override
        public String getBody() {
            return this.body;
        }

        @Override
        public String toString() {

            // Prints the body text only.
            return getBody();
        }

    }
}
