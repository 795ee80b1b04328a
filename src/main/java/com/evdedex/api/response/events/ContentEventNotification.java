/*
 * Parses one content-event notification from JSON into public fields: sequence, originator, server
 * timestamp, dialog and event ids, and a nested Event with its originator metadata.
 * BadMessageException or JSONException thrown by the Event constructor propagates to the caller.
 */
package com.evdedex.api.response.events;

import android.text.TextUtils;

import com.evdedex.api.exception.BadMessageException;
import com.evdedex.api.response.model.Event;
import com.evdedex.api.response.model.OriginatorMetadata;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentEventNotification {

	public String dialogId;
	public String eventId;
	public String originatorId;
	public int sequence;
	public long serverTimestamp;
    public Event event;
    public OriginatorMetadata originatorMetadata;

	public ContentEventNotification(JSONObject json) throws BadMessageException, JSONException {
		// -1 marks a missing sequence.
		sequence = json.optInt("sequence", -1);
		originatorId = json.optString ("originatorId");
		// A non-empty originatorPId replaces originatorId. A JSON null is read as Java null, so it
		// never replaces it.
		String pId = json.isNull("originatorPId") ? null : json.optString("originatorPId");
		if (!TextUtils.isEmpty(pId)){
			originatorId = pId;
		}
		serverTimestamp = json.optLong  ("serverTimestamp");

		dialogId = json.optString("dialogId");
		eventId = json.isNull("eventId") ? null : json.optString("eventId");

		JSONObject eventJson = json.optJSONObject("event");
		// Without an event object, originatorMetadata is not parsed and stays null.
		if (null == eventJson){
			this.event = null;
		} else{
			this.event = new Event(eventJson);

			JSONObject originatorMetadataJson = json.optJSONObject("originatorMetadata");
			this.originatorMetadata = OriginatorMetadata.fromJson(originatorMetadataJson);
		}
	}
	
	@Override
	public String toString()
	{
		// Prints the text "null" when there is no event.
		return String.valueOf(this.event);
	}
}
