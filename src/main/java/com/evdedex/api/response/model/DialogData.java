/*
 * Holds one dialog of a conversation: ids, timestamps, participants grouped by role, close reason,
 * dialog type, channel and state. It can be built from a server JSON dialog or from a Dialog
 * model. Through the deprecated constructor, it can also be synthesized from a ConversationData
 * that carries no dialogs. The two-argument JSON constructor parses fields and then fills missing
 * conversation and dialog ids from each other. isOpen mirrors state and is kept in step by
 * setState and the constructors. Static helpers pick the main dialog id, or a usable dialogs
 * array, from a ConversationData.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogData extends MultiDialog {
    private static final String TAG = DialogData.class.getSimpleName();

    public String conversationId;
    public String   dialogId;
    public long     creationTs;
    public long     endTs;
    public Participants participantsDetails;
    public boolean  isOpen; // Set using the provided state
    public CloseReason closeReason;

    public DialogState              state;
    public DialogType               dialogType;
    @Deprecated
    private String[]         participants;

    @Deprecated
    protected DialogData(ConversationData conversation) {
        // Delegating with an empty JSON sets defaults first: creationTs and endTs of -1, and
        // dialogId equal to the conversation id. The lines below then overwrite participants,
        // type, channel, close reason and state.
        this(new JSONObject(), conversation.conversationId);
        participants = conversation.participants.extractAllParticipantsIds();
        participantsDetails = conversation.participants;
        dialogType = DialogType.MAIN;
        channelType = MultiDialog$ChannelType.MESSAGING;
        closeReason = conversation.closeReason;
        setState(DialogState.parse(conversation.state));
        conversation.getAssignedAgentId();
    }

    /**
     * Copies every field from the Dialog model. No JSON is parsed, so channelType starts at the
     * MultiDialog default and is then overwritten.
     */
    public DialogData(Dialog dialog) {
        dialog.getAssignedAgentId();

        participantsDetails = dialog.getParticipants();
        participants = participantsDetails.extractAllParticipantsIds();
        channelType = dialog.getChannelType();
        dialogType = dialog.getDialogType();
        conversationId = dialog.getConversationId();
        dialogId = dialog.getDialogId();
        closeReason = dialog.getCloseReason();
        endTs = dialog.getEndTimestamp();
        creationTs = dialog.getStartTimestamp();

        state = dialog.getState();
        isOpen = (state == DialogState.OPEN);
    }

    public DialogData(JSONObject json) {
        super(json);

        JSONArray participantsJson = json.optJSONArray("participants");
        if (participantsJson == null)
            participantsJson = new JSONArray();
        // The array keeps the JSON length. Empty ids leave their slot null instead of being
        // removed.
        participants = new String[participantsJson.length()];
        for (int i = 0; i < participantsJson.length(); i++) {
            String participantId = participantsJson.optString(i);
            if (!TextUtils.isEmpty(participantId)) {
                participants[i] = participantId;
            }
        }

        parseParticipantsDetails(json);

        dialogId         = json.optString("dialogId");
        // The close reason is read from the "closedBy" field.
        closeReason      = CloseReason      .parse(json.optString("closedBy"));
        // -1 marks a missing timestamp.
        creationTs       = json.optLong ("creationTs", -1);
        endTs            = json.optLong ("endTs"     , -1);
        json.optString("closedCause");

        /** Parse the dialogType and the channelType */
        dialogType = DialogType.parse(json.optString("dialogType"));
        channelType = MultiDialog$ChannelType.parse(json.optString("channelType"));

        state = DialogState.parse(json.optString("state"));
        isOpen = (state == DialogState.OPEN);
    }

    /**
     * Ids are resolved in order: the convId argument, else the JSON "convId", else this dialog's
     * id. Then an empty dialogId takes the conversation id. Example: a null argument, no "convId"
     * and dialogId "d1" give conversationId "d1".
     */
    protected DialogData (JSONObject jbuild, String convId) {
        this(jbuild);

        if(TextUtils.isEmpty(convId)) {
                convId = jbuild.optString("convId");
                if(TextUtils.isEmpty(convId)) {
                    convId = dialogId;
                }
        }

        conversationId = convId;
        if (TextUtils.isEmpty(dialogId)) {
            dialogId = conversationId;
        }
    }

    /**
     * Uses the first dialog's id when the array has a non-null first element, otherwise the
     * conversation id.
     */
    public static String extractDialogId(ConversationData conversationData) {
        boolean mainDialogExists = conversationData.dialogs != null && conversationData.dialogs.length > 0 && conversationData.dialogs[0] != null;
        return mainDialogExists ? conversationData.dialogs[0].dialogId : conversationData.conversationId;
    }

    /**
     * Never returns an empty array. A null or empty dialogs array is replaced by one synthesized
     * main dialog, which is returned but not stored back into the ConversationData.
     */
    public static DialogData[] extractDialogsData(ConversationData conversationData) {
        boolean isDialogsDetailsMissing = conversationData.dialogs == null || conversationData.dialogs.length == 0;
        if (isDialogsDetailsMissing) {
            if (conversationData.dialogs == null) {
                LPMobileLog.e(TAG, "Missing dialogs array! Creating a new one from the conversation's data.");
            } else {
                LPMobileLog.e(TAG, "Dialogs array is empty! Creating a new one from the conversation's data.");
            }
             return new DialogData[]{new DialogData(conversationData)};
        }

        return conversationData.dialogs;
    }

    /**
     * Only a non-empty "participantsDetails" array creates participantsDetails, so from the JSON
     * constructor the field stays null otherwise. Entries that are not objects, have an empty id,
     * or have a role that parses to null are skipped.
     */
    private void parseParticipantsDetails(JSONObject jbuild) {
        JSONArray participantsJson = jbuild.optJSONArray("participantsDetails");
        boolean hasParticipantsDetailsJson = participantsJson != null && participantsJson.length() > 0;
        if (hasParticipantsDetailsJson) {
            participantsDetails = new Participants();
            /** This means that participantsDetails contains valid data */
            HashMap<Participants$ParticipantRole, ArrayList<String>> participantsMap = new HashMap<>();
            for (int i = 0; i < participantsJson.length(); i++) {
                JSONObject participantObj = participantsJson.optJSONObject(i);
                if (participantObj != null) {
                    final String id = participantObj.optString("id");
                    final String roleName = participantObj.optString("role").toUpperCase();
                    boolean validId = !TextUtils.isEmpty(id);

                    if (validId) {
                        Participants$ParticipantRole role = Participants$ParticipantRole.parse(roleName);

                        if (role != null){
                            if (participantsMap.get(role) == null){
                                participantsMap.put(role, new ArrayList<String>());
                            }
                            participantsMap.get(role).add(id);
                        }
                    }
                }
            }
            for (Participants$ParticipantRole role : participantsMap.keySet()) {
                participantsDetails.add(participantsMap.get(role), role);
            }
        } else{
            LPMobileLog.e(TAG, "The 'participantsDetails' is empty / missing, is the server's version too old?");
        }
    }

    /**
     * Assigning through this method keeps isOpen consistent. isOpen is true only for OPEN.
     */
    public void setState(DialogState state) {
        this.state = state;
        this.isOpen = (this.state == DialogState.OPEN);
    }

    @Override
    public String toString() {
        return "{ dialogId: " + dialogId + ", creationTs: " + creationTs + ", endTs: " + endTs +  " }";
    }
}
