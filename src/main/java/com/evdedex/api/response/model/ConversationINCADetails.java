package com.evdedex.api.response.model;

import com.evdedex.api.exception.BadConversationException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A conversation record from the history (INCA) service; its id is read from "convId".
 */
public class ConversationINCADetails extends ConversationHistoryDetails {

    public ConversationINCADetails(JSONObject jbuild) throws BadConversationException, JSONException {
        super(jbuild, null);
    }
}
