package com.evdedex.api.request.message;

import org.json.JSONObject;

/**
 * Model for form invitation Message.
 */
public class FormPublishMessage extends BasePublishMessage {

    /**
     * Form object as read from text.
     */
    private JSONObject mJSONObject;

    /**
     * Id of the invitation.
     */
    private String mInvitationId;

    /**
     * Id of the form.
     */
    private String mFormId;

    /**
     * Form title.
     */
    private String mTitle;



    /**
     * The given object is kept as is, and getMessage returns that same instance. A null message
     * leaves it null, and getMessageText needs it non-null.
     */
    public FormPublishMessage(JSONObject message) {
        if (message != null) {
            mFormId = message.optString("formId");
            mInvitationId = message.optString("invitationId");
            mTitle = message.optString("title");
            mJSONObject = message;
        }
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.FORM_INVITATION;
    }

    /**
     * @return the ID of the form.
     */
    public String getFormId() {
        return mFormId;
    }

    /**
     * @return the title of the form
     */
    public String getFormTitle() {
        return mTitle;
    }

    /**
     * @return the ID of the invitation
     */
    public String getInvitationId() {
        return mInvitationId;
    }

    @Override
    public JSONObject getMessage() {
        return mJSONObject;
    }

    @Override
    public String getMessageText() {
        // The message text is the whole form JSON serialized, not the title.
        return getMessageTextWithoutSpecialChars(mJSONObject.toString());
    }
}
