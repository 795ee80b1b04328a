/*
 * Parses the body of a conversation-change notification. The body holds a required subscription id
 * and an array of Change objects, built one per JSON entry.
 */
package com.evdedex.api.response.events;

import android.text.TextUtils;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.api.response.model.Change;
import com.evdedex.infra.log.LPMobileLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExConversationChangeNotification$Body {
	private String subscriptionId;
	private Change[] changes;
    
    public ExConversationChangeNotification$Body(JSONObject jbuild) throws JSONException
    {
    	subscriptionId = jbuild.optString("subscriptionId");
    	// A missing or empty subscriptionId rejects the whole body with JSONException.
    	if (TextUtils.isEmpty(subscriptionId))
    	    throw new JSONException("no subscription id");
    	JSONArray changesArray = jbuild.optJSONArray("changes");
    	// A missing changes array yields an empty array, never null.
    	if (changesArray == null)
    	    changesArray = new JSONArray();
        changes = new Change[changesArray.length()];
    	// A Change that throws BadConversationException is logged and its slot is left null, so
    	// callers of getChanges must expect null entries. A non-object entry still throws
    	// JSONException from getJSONObject.
    	for (int i = 0; i < changes.length; i++) {
            try {
                changes[i] = new Change(changesArray.getJSONObject(i));
            } catch (BadConversationException e) {
                LPMobileLog.e("cqm.ExConversationChangeNotification", e.getMessage());
            }
        }
    }

    public Change[] getChanges() {
        return changes;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}
