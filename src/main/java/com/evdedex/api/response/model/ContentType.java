package com.evdedex.api.response.model;

/**
 * Content types of a ContentEvent; getText() is the wire string (event.contentType).
 */
public enum ContentType {
    text_plain("text/plain"),
    text_html("text/html"),
    hosted_file("hosted/file"),
    forms_secure_invitation("forms/secure-invitation"),
    forms_secure_submission("forms/secure-submission"),
    /**
     * Any content type this SDK does not know.
     */
    unknown("");

    private final String mText;

    ContentType(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    /**
     * Never returns null: an unknown, empty or null string gives {@link #unknown}.
     */
    public static ContentType fromString(String text) {
        for (ContentType type : values()) {
            if (type != unknown && type.mText.equalsIgnoreCase(text)) {
                return type;
            }
        }
        return unknown;
    }

    public boolean isFile() {
        return this == hosted_file;
    }

    public boolean isSimpleText() {
        return this == text_plain || this == text_html;
    }

    public boolean isFormInvitation() {
        return this == forms_secure_invitation;
    }

    public boolean isFormSubmission() {
        return this == forms_secure_submission;
    }
}
