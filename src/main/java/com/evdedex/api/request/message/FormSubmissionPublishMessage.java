package com.evdedex.api.request.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for form submission message.
 */
public class FormSubmissionPublishMessage extends BasePublishMessage {

    /**
     * Form submission jsonObject.
     */
    private JSONObject mJSONObject;

    /**
     * The invitation id, this form submission is describing.
     */
    private String mInvitationId;

    /**
     * Id of the form submission.
     */
    private String mSubmissionId;

    /**
     * Builds the payload from the two ids. org.json drops a key whose value is null, so a null id
     * leaves that key out.
     */
    public FormSubmissionPublishMessage(String invitationId, String submissionId) {
        mInvitationId = invitationId;
        mSubmissionId = submissionId;

        mJSONObject = new JSONObject();
        try {
            mJSONObject.put("invitationId", invitationId);
            mJSONObject.put("submissionId", submissionId);
        } catch (JSONException e) {
            // On failure the payload may lack one or both ids, while the id fields are still set.
            e.printStackTrace();
        }
    }

    /**
     * The given object is kept as is. A null object leaves every field null, and getMessageText
     * then needs mJSONObject non-null.
     */
    public FormSubmissionPublishMessage(JSONObject jsonObject) {
        if (jsonObject != null) {
            mInvitationId = jsonObject.optString("invitationId");
            mSubmissionId = jsonObject.optString("submissionId");
            mJSONObject = jsonObject;
        }
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.FORM_SUBMISSION;
    }

    /**
     * @return Id of the submission element of the form
     */
    public String getmSubmissionId() {
        return mSubmissionId;
    }

    /**
     * @return Id of the invitation element of the form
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
        return getMessageTextWithoutSpecialChars(mJSONObject.toString());
    }
}
