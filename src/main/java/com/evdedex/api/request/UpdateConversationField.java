/*
 * Builds the cm.UpdateConversationField request, which changes one field of a conversation: its
 * CSAT rating, state or stage, TTR, participants, or a dialog's state. Each constructor fills only
 * the values that one kind of update needs. toJson switches on the field name to pick which values
 * to write, so the field name passed in must match the constructor used. The resulting
 * conversationField object goes into the inherited body next to the conversation id, and that body
 * is nested under "body" in the wrapper.
 */
package com.evdedex.api.request;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.CsatStatus;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.messaging.model.AmsDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConversationField extends AbstractRequest {

    /**
     * Picks the field name for a state change: "Stage" when AmsDialogs reports dialog support,
     * otherwise "ConversationStateField". toJson then writes conversationState under the key stage
     * or conversationState to match.
     */
    public static String CONVERSATION_STATE_FIELD(){
        return AmsDialogs.isUmsSupportingDialogs()?"Stage":"ConversationStateField";
    }
    public String conversationId;
    public String field;
    public int csatNumberOfStars;
    public int csatYesNoValue;
    public CsatStatus csatStatus;
    public ConversationState conversationState;
    public TTRType ttrType;
    public int ttrValue;
    public String dialogId;
    public String type;
    public String userId;
    public String role;
    public DialogState dialogState;

    //CSAT contructor
    public UpdateConversationField(String conversationId, String field, int csatNumberOfStars, int csatYesNoValue, CsatStatus status) {
        this.conversationId = conversationId;
        this.field = field;
        this.csatNumberOfStars = csatNumberOfStars;
        this.csatYesNoValue = csatYesNoValue;
        this.csatStatus = status;
    }

    //convesation state constructor
    public UpdateConversationField(String conversationId, String field, ConversationState conversationState) {
        this.conversationId = conversationId;
        this.field = field;
        this.conversationState = conversationState;
    }

    //ttr constructor
    public UpdateConversationField(String conversationId, String field, TTRType ttrType, int ttrValue) {
        this.conversationId = conversationId;
        this.field = field;
        this.ttrType = ttrType;
        this.ttrValue = ttrValue;
    }
    //dialog constructor
    public UpdateConversationField(String dialogId, String conversationId, String field, String type, DialogState dialogState) {
        this.type = "UPDATE";
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.field = field;
        this.dialogState = dialogState;
    }

    @Override
    public String getMessageType() {
        return "cm.UpdateConversationField";
    }

    @Override
    protected void toJson(JSONObject wrapper) throws JSONException {
        body.put("conversationId", conversationId);
        JSONObject conversationField = new JSONObject();
        conversationField.put("field", field);
        // field must be non-null, since a switch on a null String throws NullPointerException. A
        // name that matches no case leaves conversationField holding only its field key.
        switch (field) {
            case "ParticipantsChange":
                // type, userId and role come from the public fields. No constructor sets userId or
                // role, so the caller assigns them, and put leaves out any key whose value is
                // null.
                conversationField.put("type", type);
                conversationField.put("userId", userId);
                conversationField.put("role", role);
                break;
            case "ConversationStateField":
                conversationField.put("conversationState" , conversationState.name());
                break;
            // Both state cases need conversationState set, as the state constructor does; calling
            // name() on a null state throws.
            case "Stage":
                conversationField.put("stage" , conversationState.name());
                break;
            case "CSATRate":
                // A value of -1 leaves csatResolutionConfirmation out. Any other value becomes a
                // boolean that is true only for 1, so 0 and 2 both send false.
                if (csatYesNoValue > -1) {
                    conversationField.put("csatResolutionConfirmation", csatYesNoValue == 1);
                }
                // A star count of -1 is sent as an explicit null, while 0 or 5 is sent as that
                // number. csatStatus must be non-null for the name() call below.
                if (csatNumberOfStars == -1) {
                    conversationField.put("csatRate", JSONObject.NULL);
                }
                else {
                    conversationField.put("csatRate", csatNumberOfStars);
                }
                conversationField.put("status", csatStatus.name());
                break;
            case "TTRField":
                conversationField.put("ttrType", ttrType.name());
                conversationField.put("value", ttrValue);
                break;
            case "DialogChange":{
                JSONObject dialog =new JSONObject();
                dialog.put("dialogId",dialogId);
                dialog.put("state",dialogState.name());
                // Only a CLOSE state adds closedBy, always as CONSUMER. Other states send just
                // dialogId and state.
                if(dialogState==DialogState.CLOSE){
                    dialog.put("closedBy", CloseReason.CONSUMER.name());
                }
                conversationField.put("conversationId",conversationId);
                conversationField.put("type",type);
                conversationField.put("dialog",dialog);
                break;
            }
        }
        body.put("conversationField", conversationField);
        wrapper.put("body", body);
    }
}
