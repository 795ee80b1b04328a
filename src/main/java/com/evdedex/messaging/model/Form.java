/*
 * Holds one form invitation within a conversation. Identifiers come through the constructor, while
 * the language, logo flag and font are fixed when the form is built, and the read and write OTKs
 * arrive later through their setters. getOpenFormURL combines all of these into the address that
 * opens the form, so both OTKs should be set before it is called, or the URL carries the text null
 * in their place. Status starts at READY and changes only through setFormStatus.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.utils.LanguageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Form {
    private static final String TAG = Form.class.getName();
    private String mDialogId;
    private String mInvitationId;
    private String mSubmissionId;
    private String mReadOTK;
    private String mWriteOTK;
    private String mFormId;
    private String mEventId;
    private String mSiteId;
    private int mSeqId;
    private String mFormTitle;
    private FormStatus mFormStatus;
    private String mTokenizer;
    private String mLanguage;
    private boolean hideLogo;
    private String fontName;
    private String mConversationId;

    public Form(String dialogId, String conversationId, String invitationId, String formId, String formTitle, String tokenizer, String siteId, int seqId, String eventId) {
        mDialogId = dialogId;
        mConversationId = conversationId;
        mInvitationId = invitationId;
        mFormId = formId;
        mFormTitle = formTitle;
        mTokenizer = tokenizer;
        mSiteId = siteId;
        mSeqId = seqId;
        mFormStatus = FormStatus.READY;
        mEventId = eventId;
        // The locale is captured once here, so later locale changes do not reach getLanguage or
        // the form URL.
        mLanguage = LanguageUtils.getLocale(null, null);
        // Both configuration values are read once per form, so a form built before a configuration
        // change keeps the old logo and font settings.
        hideLogo = Configuration.getBoolean(R.bool.pci_form_hide_logo);
        fontName = Configuration.getString(R.string.pci_form_font_name);

        LPMobileLog.d(TAG, "New form was created: " + toString());
    }

    public String getConversationId() {
        return mConversationId;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getFormId() {
        return mFormId;
    }

    public FormStatus getFormStatus() {
        return mFormStatus;
    }

    public String getFormTitle() {
        return mFormTitle;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public String getLanguage() {
        return mLanguage;
    }
    public String getOpenFormURL() {
        // Wraps the font name in a small style JSON. For a font of Arial this gives
        // {"1":{"f":"Arial"}}, which encodes to %7B%221%22%3A%7B%22f%22%3A%22Arial%22%7D%7D for
        // the css parameter.
        String fontFamilyStyle = String.format("{\"1\":{\"f\":\"%1$s\"}}", fontName);
        String encodedCSS = "";

        try {
            // If encoding throws, encodedCSS keeps its empty start value and the css parameter is
            // sent empty.
            encodedCSS = URLEncoder.encode(fontFamilyStyle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The write OTK goes into otk and the read OTK into formOtk, otkJson joins the site id and
        // invitation id with a colon, and the redirect points to the submitted page on the same
        // tokenizer host.
        return "https://" + mTokenizer + "/pcigw/pci_dynamic_le.jsp?siteid="  + mSiteId + "&redirect=https://" + mTokenizer + "/pcigw/pci_dynamic_submitted_le.html" + "&otk=" + mWriteOTK + "&lang=" + getLanguage() + "&formOtk=" + mReadOTK + "&otkJson=" + mSiteId + ":" + mInvitationId + "&hideLogo="+hideLogo+"&css="+encodedCSS;
    }



    public String getReadOTK() {
        return mReadOTK;
    }

    public int getSeqId() {
        return mSeqId;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public String getSubmissionId() {
        return mSubmissionId;
    }

    public String getWriteOTK() {
        return mWriteOTK;
    }

    /**
     * Any status may replace any other, since no transition order is checked here.
     */
    public void setFormStatus(FormStatus formStatus) {
        LPMobileLog.d(TAG,"jordan setFormStatus: "+formStatus+" invId: "+mInvitationId);
        mFormStatus = formStatus;
    }

    public void setReadOTK(String readOTK) {
        mReadOTK = readOTK;
    }

    public void setSubmissionId(String submissionId) {
        mSubmissionId = submissionId;
    }

    public void setWriteOTK(String writeOTK) {
        mWriteOTK = writeOTK;
    }

    @Override
    public String toString() {
        return "Form {" +
                "mDialogId='" + mDialogId + '\'' +
                ", mInvitationId='" + mInvitationId + '\'' +
                ", mSubmissionId='" + mSubmissionId + '\'' +
                ", mReadOTK='" + mReadOTK + '\'' +
                ", mWriteOTK='" + mWriteOTK + '\'' +
                ", mFormId='" + mFormId + '\'' +
                ", mEventId='" + mEventId + '\'' +
                ", mSeqId=" + mSeqId +
                ", mSiteId='" + mSiteId + '\'' +
                ", mFormTitle='" + mFormTitle + '\'' +
                ", mFormStatus=" + mFormStatus +
                ", mTokenizer='" + mTokenizer + '\'' +
                ", mLang='" + mLanguage + '\'' +
                '}';
    }

    /**
     * The constructor sets READY, and FormsManager.updateForm sets SUBMITTED together with a
     * submission id.
     */
    public enum FormStatus {
        READY,
        VIEWED,
        SUBMITTED,
        ERROR,
        ABORTED,
        EXPIRED,
        COMPLETED;
    }
}
