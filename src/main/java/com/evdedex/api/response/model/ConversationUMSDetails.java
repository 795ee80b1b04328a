/*
 * Extends the conversation history record with time-to-respond data: optional ttr and delay
 * objects and a manualETTR value. Each construction also sets the global AmsDialogs dialog-support
 * flag from whether a stage was parsed, so the most recently parsed record decides it.
 */
package com.evdedex.api.response.model;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.messaging.model.AmsDialogs;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationUMSDetails extends ConversationHistoryDetails {
	public long        manualETTR;
	public Ttr         ttr;
	public Delay       delay;

	public ConversationUMSDetails(JSONObject jbuild, String id) throws BadConversationException, JSONException {
		super(jbuild, id);

		jbuild.optLong("metaDataLastUpdateTs", -1);
		// A stage value means the UMS supports dialogs
		AmsDialogs.setIsUmsSupportingDialogs(stage != null);

		// ttr and delay stay null when their JSON objects are absent.
		ttr          = null;
		JSONObject initialTTR =   jbuild .optJSONObject("ttr");
		if (initialTTR != null) {
			ttr = new Ttr(initialTTR);
		}

		delay        = null;
		JSONObject delayOBJ =  jbuild.optJSONObject("delay");
		if (delayOBJ != null) {
			delay      = new Delay(delayOBJ);
		}

		// -1 marks a missing manualETTR.
		manualETTR  = jbuild.optLong ("manualETTR", -1);
	}
	
	public long getCalculatedTTR() {
		return 0;
	}
	
	@Override
	public String toString()
	{
		// Prints only the dialogs, in their sorted order.
		return Arrays.toString(dialogs);
	}

}
