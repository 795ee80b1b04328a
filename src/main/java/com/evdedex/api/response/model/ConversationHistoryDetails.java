/*
 * Parses a conversation record from JSON into its timestamps, CSAT, close reason, participants and
 * an array of dialogs. The constructor first parses stage and state, CSAT, participants and close
 * reason, then checks the conversation id. It then builds each dialog through MultiDialog.create,
 * filling a missing dialog close reason or state from the conversation's values. Finally the
 * dialogs are sorted by creation time, and each dialog's end is pulled before the next one's
 * start. Subclasses can read the protected stage, and getState prefers it over the deprecated
 * state.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.log.LPMobileLog;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConversationHistoryDetails {
	private static final String TAG = ConversationHistoryDetails.class.getSimpleName();
	
	public String                    conversationId;
	public long                    endTs;
	public long                    startTs;
	public CSAT                      csat;
	public CloseReason               closeReason;
	public Participants participants;

	@Deprecated
	private ConversationState               state;
	protected ConversationState             stage;
	public  DialogData[]             dialogs;
    
	public ConversationHistoryDetails(JSONObject jbuild, String id) throws BadConversationException, JSONException
	{
		// Missing timestamps default to -1, which passes the check below. Only an explicit 0 is
		// rejected.
		endTs          = jbuild.optLong ("endTs"       , -1);
		startTs        = jbuild.optLong ("startTs"     , -1);
		// A non-null id argument wins over the JSON "convId" field.
		this.conversationId = (id == null) ? jbuild.optString("convId") : id;

		if(startTs == 0 || endTs == 0)
			throw new BadConversationException("Bad startTs/endTs " + startTs + " / " + endTs);


		parseStage(jbuild);

		csat           = new CSAT(jbuild);
		JSONArray participantsJson = jbuild.optJSONArray("participants");
		if(participantsJson != null) {
			parseParticipantsId(participantsJson);
		}

		parseCloseReason(jbuild);


		JSONArray dialogsArray = jbuild.optJSONArray("dialogs");
		if (dialogsArray == null)
		    dialogsArray = new JSONArray();
		
		// An empty id from either source throws here, before any dialog is built.
		if( TextUtils.isEmpty(this.conversationId)) {
		    throw new BadConversationException("Empty conversation id");
		}

		// Create array where each index holds data of its dialog
		dialogs = new DialogData[dialogsArray.length()];
		for(int i = 0; i < dialogsArray.length(); i++)
        {
        	DialogData dialog = MultiDialog.create(dialogsArray.getJSONObject(i), this.conversationId);
            // The conversation closeReason used as fallback is never null, because
            // parseCloseReason starts it at CONSUMER.
            if(dialog.closeReason == null)
                dialog.closeReason = closeReason;
            
			// A dialog without its own state inherits the conversation state from getState,
			// converted to a DialogState.
			if(dialog.state == null) {
				dialog.setState(DialogState.parse(getState()));
			}
            dialogs[i] = dialog;
        }
		// Sorts the dialogs field in place, so after construction its order is by creationTs, not
		// JSON order.
		fixTimestamps(dialogs);
      }

	/**
	 * Arrays of length 0 or 1 are left untouched. Longer arrays are sorted and then adjusted
	 * pairwise.
	 */
	private static void fixTimestamps(DialogData[] dialogs) {
	// Make sure each dialog ends before the next one starts
    if (dialogs.length != 0 &&
        dialogs.length != 1) {// We got multi dialogs
    // Sort the dialogs
        Arrays.sort(dialogs, new Comparator<DialogData>()
        {
            @Override
            public int compare(DialogData lhs, DialogData rhs)
            {
                return Long.compare(lhs.creationTs, rhs.creationTs);
            }
        });

    // Check the timestamps of consecutive dialogs
    for (int i = 1; i < dialogs.length; i++)
        {
            // Example: previous endTs 100 and next creationTs 90 give timeDiff -10, so endTs
            // becomes 100 + (-11) = 89, one unit before the next start. Equal times give diff 0
            // and move endTs back by 1.
            long timeDiff = dialogs[i].creationTs - dialogs[i - 1].endTs;
            if (timeDiff < 1) {// Move the previous dialog's end before the next dialog's start
                dialogs[i - 1].endTs += timeDiff - 1;
            }
        }
    }
	}

    /**
     * A blank value, or the literal text "null", leaves the CONSUMER default. Any other string
     * goes through CloseReason.valueOf.
     */
    private void parseCloseReason(JSONObject jbuild) {
        closeReason  = CloseReason.CONSUMER; // Just to be sure there WILL be a non-null closeReason

        String closeReasonString = jbuild   .optString("closeReason");
        if(closeReasonString != null && !TextUtils.isEmpty(closeReasonString) && !closeReasonString.equals("null"))
            closeReason = CloseReason.valueOf(closeReasonString);
    }

    /**
     * Each valid entry is added as a one-id array under its role. Entries whose role does not
     * resolve are skipped.
     */
    private void parseParticipantsId(JSONArray participantsArray) {
        participants = new Participants();
        for (int i = 0; i < participantsArray.length(); i++) {
            try {
                // A non-object entry fails this cast. The catch below logs it and the loop
                // continues with the next entry.
                JSONObject participant = (JSONObject) participantsArray.get(i);
                String id = participant.optString("id");
                Participants$ParticipantRole role = Participants$ParticipantRole.getParticipantRole(participant.optString("role"));
                if (role != null && id != null){
                    participants.add(new String[] {id}, role);
                }
            } catch (Exception e){
                LPMobileLog.e(TAG,"Failed to parse participants list. " + e);
				// Parsing error, but we can still read the rest of the valid values.
            }
        }
    }

	/**
	 * stage is set only when the JSON has a "stage" field. When "state" is empty, state falls back
	 * to stage, or to CLOSE if stage is also null.
	 */
	private void parseStage(JSONObject jbuild) {
		if(jbuild.has("stage")){
			stage = ConversationState.parse(jbuild.optString("stage"));
			LPMobileLog.d(TAG, "This JSON has " + "stage" + " field! JSON: " + jbuild);
		}
		else {
			LPMobileLog.e(TAG,"This JSON has NO " + "stage" + " field!");
		}

		{
			String stateStr = jbuild.optString("state");
			if(!TextUtils.isEmpty(stateStr)){
				state = ConversationState.valueOf(stateStr);
			}
			else{
				LPMobileLog.e(TAG,"parseStage: JSON does not have 'state' value.");

				if(stage != null){
					state = stage;
					LPMobileLog.d(TAG,"parseStage: setting state to stage value (" + stage + ")");
				}
				else {
					state = ConversationState.CLOSE;
					LPMobileLog.w(TAG,"parseStage: setting state CLOSE");
				}
			}
		}
	}

	/**
	 * stage, when present, takes priority over the deprecated state.
	 */
	public ConversationState getState(){
        return stage == null ? state : stage;
	}

}
