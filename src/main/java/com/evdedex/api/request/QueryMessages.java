package com.evdedex.api.request;

import com.evdedex.api.exception.BadMessageException;
import com.evdedex.api.response.AbstractResponse;
import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.infra.log.LPMobileLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class QueryMessages {

    /**
     * This class is responsible for storing the response to the QueryMessages requests
     */
    public static class Response extends AbstractResponse {

        ArrayList body;

        /**
         * Class constructor
         *
         * @param resp - the JSON array with the items to be parsed and loaded into the response
         * @throws JSONException
         */
        public Response(JSONArray resp) throws JSONException {
            // The response is a JSON array with no enclosing object, so no object is passed to the
            // base class.
            super(null);
            parseContent(resp);
        }

        private void parseContent(JSONArray response) throws JSONException {
            // Capacity is the input length, but the list can end up shorter because bad messages
            // are dropped.
            body = new ArrayList(response.length());
            for (int ix = 0; ix < response.length(); ++ix) {
                try {
                    // Only BadMessageException is caught. A non-object element makes getJSONObject
                    // throw JSONException, which ends the whole parse.
                    body.add(new ContentEventNotification(response.getJSONObject(ix)));
                } catch (BadMessageException ex) {
                    // Skip bad messages.
                    LPMobileLog.w("QueryMessagesResponse", "Bad message: " + ex.getMessage());
                }
            }
        }

        @Override
        public ArrayList getBody() {
            return this.body;
        }
    }
}
