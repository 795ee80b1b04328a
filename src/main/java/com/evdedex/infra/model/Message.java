/*
 * Holds one chat message. Originator, text and timestamp are fixed at construction; dialog id,
 * event id, server sequence, content type and local id can be filled in later through setters. The
 * text is decrypted once in the constructor with the given encryption version, so getMessage
 * returns the plain form, and toString leaves the text out.
 */
package com.evdedex.infra.model;

import com.evdedex.infra.controller.DBEncryptionHelper;
import com.evdedex.infra.utils.EncryptionVersion;

/**
 * A chat message. The text is given as stored, encrypted with the given version, and kept in
 * plain form. The local id is the message's database row id (-1 while unknown).
 */
public class Message {

    private final String mOriginatorId;
    private final String mMessage;
    private final long mTimeStamp;
    private String mDialogId;
    private String mEventId;
    /**
     * -1 until setServerSequence is called.
     */
    private int mServerSequence = -1;
    private String mContentType;
    /**
     * -1 marks a row id not yet known; set through setMessageId.
     */
    private long mLocalId = -1;

    public Message(String originatorId, String message, long timeStamp, String dialogId, String eventId, EncryptionVersion encryptionVersion) {
        mOriginatorId = originatorId;
        // Decrypted once here with the given version; getMessage never decrypts again.
        mMessage = DBEncryptionHelper.decrypt(encryptionVersion, message);
        mTimeStamp = timeStamp;
        mDialogId = dialogId;
        mEventId = eventId;
    }

    public String getOriginatorId() {
        return mOriginatorId;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public int getServerSequence() {
        return mServerSequence;
    }

    public void setServerSequence(int serverSequence) {
        mServerSequence = serverSequence;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public long getLocalId() {
        return mLocalId;
    }

    /**
     * Sets mLocalId, which getLocalId returns, despite the method's name.
     */
    public void setMessageId(long localId) {
        mLocalId = localId;
    }

    @Override
    public String toString() {
        // The message text is left out, so logging a Message does not print its content.
        return "Message{localId=" + mLocalId + ", originatorId=" + mOriginatorId + ", timeStamp=" + mTimeStamp
                + ", dialogId=" + mDialogId + ", eventId=" + mEventId + ", serverSequence=" + mServerSequence
                + ", contentType=" + mContentType + '}';
    }
}
