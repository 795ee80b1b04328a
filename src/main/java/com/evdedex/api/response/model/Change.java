package com.evdedex.api.response.model;

import com.evdedex.api.exception.BadConversationException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One change of a conversation-change notification:
 * {"type":"UPSERT"|"DELETE","result":{"convId":"...","lastUpdateTime":ms,"conversationDetails":{record}}}
 */
public class Change {

    public String type;
    public long lastUpdateTime;
    public ConversationUMSDetails result;

    /**
     * A malformed record is reported as BadConversationException, so only this change is skipped.
     */
    public Change(JSONObject change) throws BadConversationException {
        type = change.optString("type");
        try {
            JSONObject resultJson = change.getJSONObject("result");
            lastUpdateTime = resultJson.optLong("lastUpdateTime", -1);
            result = new ConversationUMSDetails(resultJson.getJSONObject("conversationDetails"), resultJson.optString("convId", null));
        } catch (JSONException e) {
            throw new BadConversationException("Bad change: " + e.getMessage());
        }
    }
}
