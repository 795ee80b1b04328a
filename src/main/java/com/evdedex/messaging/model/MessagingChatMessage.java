/*
 * Models one chat message row for the messaging layer, adding a display type and a delivery state
 * to the base Message. The nested MessageType enum maps incoming content events to a type, using
 * the file extension of hosted files and the originator role. It also groups types into consumer,
 * agent and system rows. MessageState accepts or refuses state transitions, based largely on
 * declaration order. Instances expose readable text for forms and structured content, and update()
 * copies changed fields from a newer copy of the same message and reports the changes in a Bundle.
 */
package com.evdedex.messaging.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.Participants$ParticipantRole;
import com.evdedex.infra.Infra;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.model.Message;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.background.filesharing.FileExtensionTypes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a model class for messaging Chat Message item.
 * {@link Message} is the parent class
 */
public class MessagingChatMessage extends Message {

    // Message types
    public enum MessageType {
        // System
        SYSTEM_RESOLVED,
        SYSTEM_DIALOG_RESOLVED,
        SYSTEM_MASKED,
        LOADING,
        //Unread indicator
        UNREAD_INDICATOR,
        //Controller system message
        CONTROLLER_SYSTEM,
        // Sender
        BRAND,
        // Consumer (local user)
        CONSUMER,
        CONSUMER_URL,
        CONSUMER_FORM,
        CONSUMER_MASKED,
        CONSUMER_IMAGE,
        CONSUMER_IMAGE_MASKED,
        CONSUMER_URL_MASKED,
        CONSUMER_VOICE,
        // Agent (remote user)
        AGENT,
        AGENT_URL,
        AGENT_IMAGE,
        AGENT_DOCUMENT,
        AGENT_FORM,
        AGENT_STRUCTURED_CONTENT,
        AGENT_IS_TYPING_INDICATOR,
        AGENT_QUICK_REPLIES;

        /**
         * Picks the row type for a consumer-sent event. Plain text and any unlisted content type
         * give CONSUMER, and a secure form submission gives CONSUMER_FORM. A hosted file is
         * classified by its extension, falling back to CONSUMER when the extension matches no
         * known list.
         */
        public static MessageType getMessageContentTypeForConsumer(ContentEventNotification event, ContentType contentType){
            MessageType resType;
            switch (contentType){
                case text_plain:
                    resType = CONSUMER;
                    break;
                case hosted_file:
                    MessageType fileType = getFileMessageType(event);
                    if (fileType != null){
                        resType = fileType;
                    } else {
                        LPMobileLog.e("MessagingChatMessage", "getMessageContentTypeForConsumer: file extension not recognized. Return CONSUMER type");
                        resType = CONSUMER;
                    }
                    break;
                case forms_secure_submission:
                    resType = CONSUMER_FORM;
                    break;
                default:
                    resType = CONSUMER;
                    break;
            }
            return resType;
        }

        /**
         * Picks the row type for an agent-sent event. Plain text, HTML and hosted files share one
         * branch that runs the file-extension check, so a text event whose message is not a
         * FilePublishMessage gets null there and becomes AGENT. A secure form invitation gives
         * AGENT_FORM and anything else gives AGENT.
         */
        public static MessageType getMessageContentTypeForAgent(ContentEventNotification event, ContentType contentType){
            MessageType resType;
            switch (contentType){
                case text_plain:
                case text_html:
                case hosted_file:
                    MessageType fileType = getFileMessageType(event);
                    if (fileType != null){
                        resType = fileType;
                    } else {
                        LPMobileLog.e("MessagingChatMessage", "getMessageContentTypeForAgent: file extension not recognized. Return Agent type");
                        resType = AGENT;
                    }
                    break;

//------- Structured messages -------//
                case forms_secure_invitation:
                    resType = AGENT_FORM;
                    break;
                default:
                    resType = AGENT;
                    break;
            }
            return resType;
        }

        /**
         * Returns null unless the event's message is a FilePublishMessage. The extension is the
         * text after the last dot of the relative path, lower-cased, or empty when there is no
         * dot; for "files/Photo.JPG" it is "jpg". Image extensions give CONSUMER_IMAGE only when
         * the originator role is CONSUMER, and AGENT_IMAGE otherwise. Document and voice
         * extensions give AGENT_DOCUMENT and CONSUMER_VOICE whatever the role. The lists are
         * checked in the order image, document, voice, so an extension in several lists takes the
         * first match.
         */
        private static MessageType getFileMessageType(ContentEventNotification event){
            MessageType res = null;
            BasePublishMessage message = event.event.message;
            if (message instanceof FilePublishMessage){
                FilePublishMessage filePublishMessage = (FilePublishMessage)message;
                String relativePath = filePublishMessage.getRelativePath();
                int lastIndexOf = relativePath.lastIndexOf('.');
                String extension = "";
                if (lastIndexOf >= 0){
                    extension = relativePath.substring(lastIndexOf + 1).toLowerCase();
                }
                LPMobileLog.d("MessagingChatMessage", "getMessageContentTypeForConsumer: file extension: " + extension);
                if (FileExtensionTypes.getImageExtensions().contains(extension)){
                    if (Participants$ParticipantRole.CONSUMER == event.originatorMetadata.mRole)
                    {
                        res = CONSUMER_IMAGE;
                    }
                    else
                        res = AGENT_IMAGE;
                } else if (FileExtensionTypes.getDocumentExtensions().contains(extension)){
                    res = AGENT_DOCUMENT;

                } else if (FileExtensionTypes.getVoiceExtensions().contains(extension)){
                    res = CONSUMER_VOICE;
                }
            }
            return res;
        }

        // Is consumer of local user (in msg row)
        public static boolean isConsumer(MessageType type) {
            // LOADING counts as a consumer row here, alongside the consumer text, URL, form,
            // image, voice and masked types.
            return (CONSUMER == type ||
                    CONSUMER_MASKED == type ||
                    LOADING == type ||
                    CONSUMER_IMAGE == type ||
                    CONSUMER_IMAGE_MASKED == type ||
                    CONSUMER_URL == type ||
                    CONSUMER_URL_MASKED == type ||
                    CONSUMER_FORM == type || CONSUMER_VOICE == type);
        }

        // Is agent
        public static boolean isAgent(MessageType type) {
            // AGENT_QUICK_REPLIES is not in this set, so this returns false for it.
            return (type == AGENT ||
                    type == MessageType.AGENT_URL ||
                    type == MessageType.AGENT_FORM ||
                    type == MessageType.AGENT_STRUCTURED_CONTENT||
                    type == AGENT_IS_TYPING_INDICATOR||
                    type == AGENT_DOCUMENT||
                    type == AGENT_IMAGE);
        }

        // Is system
        public static boolean isSystem(MessageType type) {
            // BRAND and CONTROLLER_SYSTEM count as system rows together with the resolved and
            // masked system types. UNREAD_INDICATOR is not included.
            return (type == SYSTEM_RESOLVED ||
                    type == SYSTEM_DIALOG_RESOLVED ||
                    type == MessageType.SYSTEM_MASKED ||
                    type == MessageType.BRAND ||
                    type == MessageType.CONTROLLER_SYSTEM);
        }

        // Is system resolved
        public static boolean isSystemResolved(MessageType type) {
            return (type == SYSTEM_RESOLVED ||
                    type == MessageType.SYSTEM_DIALOG_RESOLVED);
        }

        // Is consumer masked
        public static boolean isConsumerMaskedMessage(MessageType type) {
            return (type == MessageType.CONSUMER_MASKED ||
                    type == MessageType.CONSUMER_IMAGE_MASKED ||
                    type == MessageType.CONSUMER_URL_MASKED);
        }

        public static boolean isImage(MessageType type){
            return (type == CONSUMER_IMAGE ||
                    type == CONSUMER_IMAGE_MASKED ||
                    type == AGENT_IMAGE);
        }
    }

    // Message states
    public enum MessageState {
        PENDING,
        SENT,
        RECEIVED,
        READ,
        ERROR,      // Special case
        QUEUED,     // Special case
        VIEWED,
        SUBMITTED,
        EXPIRED;

        /**
         * PENDING and ERROR may move to any state, and QUEUED to any state but PENDING. Otherwise
         * the new state must come later in declaration order and must not be QUEUED. For example,
         * SENT to READ is accepted (ordinal 1 to 3) and READ to RECEIVED is refused (3 to 2). SENT
         * to ERROR is accepted (1 to 4), but VIEWED to ERROR is refused (6 to 4). A state moving
         * to itself is refused except for PENDING, ERROR and QUEUED. Reordering the constants
         * changes these results.
         */
        public static boolean validChange(MessageState oldState, MessageState newState) {
            if (PENDING == oldState ||
                    ERROR == oldState) {
                return true;
            } else if (QUEUED == oldState &&
                    PENDING != newState) {
                return true;
            }

            return (newState.ordinal() > oldState.ordinal() && newState != QUEUED);
        }

        public boolean isReceivedMessageNotRead() {
            return this == RECEIVED;
        }
    }

    /**
     * Both fields are set in the constructor and can later be replaced through the setters or by
     * update().
     */
    private MessageType mMessageType;
    private MessageState mMessageState;

    /**
     * ctor to instantiate chat message item for messaging module
     *
     * @param originatorId the message originatorId
     * @param message   the message content
     * @param timestamp the message timestamp
     * @param dialogId  the message dialog id
     * @param type      the message type
     * @param state     the message state
     */
    public MessagingChatMessage(String originatorId, String message, long timestamp, String dialogId, String eventId, MessageType type, MessageState state, EncryptionVersion encryptionVersion) {
        super(originatorId, message, timestamp, dialogId, eventId, encryptionVersion);

        mMessageType = type;
        mMessageState = state;
    }

    /**
     * ctor to instantiate chat message item for messaging module, with 2 more params - contentType and server seq
     * @param originatorId the message originatorId
     * @param message the message content
     * @param timestamp the message timestamp
     * @param dialogId the message dialog id
     * @param eventId the message event id
     * @param type the message type
     * @param state the message status
     * @param sequence the server sequence of the message
     * @param contentType the message content type
     */
    public MessagingChatMessage(String originatorId, String message, long timestamp, String dialogId, String eventId, MessageType type, MessageState state, int sequence, String contentType, EncryptionVersion encryptionVersion) {
        // Builds the base message through the main constructor first, then adds the content type
        // and server sequence, which the base constructor does not take.
        this(originatorId, message, timestamp, dialogId, eventId, type, state, encryptionVersion);
        setContentType(contentType);
        setServerSequence(sequence);
    }

    /**
     * Get the message in an accessible form
     * @return message string
     */
    public String getAccessibilityMessage(String title) {
        // For AGENT_FORM the message body is parsed as JSON and its "title" is joined with the
        // given title, so a body {"title":"Survey"} with title "Form" gives "Survey. Form".
        // Structured content gives an empty string and other types give the raw message. A body
        // that fails to parse or lacks "title" falls back to the raw message.
        try {
            switch (mMessageType){
                case AGENT_FORM:
                    JSONObject formJson = new JSONObject(getMessage());
                    return formJson.getString("title") + ". " + title;
                case AGENT_STRUCTURED_CONTENT:
                    return "";
                default:
                    return getMessage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return getMessage();
        }
    }

    /**
     * Get the message string in formal text.
     * This will return agent structured form message title
     * instead of JSON structured message
     *
     * @return the formal message string
     */
    public String getFormalMessage() {
        // Uses the same JSON fallback as getAccessibilityMessage for forms, but returns the title
        // alone. Structured content always gives the localized new-message string from the
        // application context held by Infra. Agent image or document rows give that string only
        // when their body is empty.
        try {
            switch (mMessageType){
                case AGENT_FORM:
                    JSONObject formJson = new JSONObject(getMessage());
                    return formJson.getString("title");
                case AGENT_STRUCTURED_CONTENT:
                    Context applicationContext = Infra.instance.getApplicationContext();
                    return applicationContext.getString(R.string.lp_new_message);
                case AGENT_IMAGE:
                case AGENT_DOCUMENT:
                    if (getMessage().isEmpty()){
                        return Infra.instance.getApplicationContext().getString(R.string.lp_new_message);
                    } else {
                        return getMessage();
                    }
                default:
                    return getMessage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return getMessage();
        }
    }

    /**
     * Get the message state
     *
     * @return the message state
     */
    public MessageState getMessageState() {
        return mMessageState;
    }

    /**
     * Get the message type
     *
     * @return the message type
     */
    public MessageType getMessageType() {
        return mMessageType;
    }

    /**
     * True only for rows of either resolved type whose originator differs from brandID.
     * TextUtils.equals treats two null ids as equal, so a null originator with a null brandID
     * gives false.
     */
    public boolean isSystemMessageFromAgent(String brandID) {
        return (getMessageType() == MessageType.SYSTEM_RESOLVED || getMessageType() == MessageType.SYSTEM_DIALOG_RESOLVED) && !TextUtils.equals(getOriginatorId(), brandID);
    }

    public void setMessageState(MessageState messageState) {
        mMessageState = messageState;
    }

    public void setMessageType(MessageType type) {
        mMessageType = type;
    }

    @Override
    public String toString() {
        return "[" + super.toString() +
                "\nMessageType " + mMessageType + '\n' +
                "MessageState " + mMessageState + ']' ;
    }

    /**
     * Merges a newer copy of this message into this one. State, server sequence and dialog id are
     * copied only when they differ, and each such change is also put in the returned Bundle, with
     * the state stored as its ordinal. A changed event id is copied but not reported. The message
     * id (taken from the other's local id), type and content type are overwritten every time. An
     * empty Bundle therefore means none of the reported fields changed.
     */
    public Bundle update(MessagingChatMessage message) {
        Bundle bundle = new Bundle();

        if (mMessageState != message.getMessageState()) {
            // Update state
            mMessageState = message.getMessageState();
            bundle.putInt("EXTRA_MESSAGE_STATE", mMessageState.ordinal());
        }

        if (getServerSequence() != message.getServerSequence()) {
            // Update server sequence
            setServerSequence(message.getServerSequence());
            bundle.putLong("EXTRA_SERVER_SEQUENCE", getServerSequence());
        }

        if (!TextUtils.equals(getDialogId(), message.getDialogId())) {
            // Update dialog ID
            setDialogId(message.getDialogId());
            bundle.putString("EXTRA_DIALOG_ID", getDialogId());
        }

        if (!TextUtils.equals(getEventId(), message.getEventId())) {
            // Update event ID
            setEventId(message.getEventId());
            // Bundle is not updated for eventId
        }

        setMessageId(message.getLocalId());
        setMessageType(message.getMessageType());
        setContentType(message.getContentType());

        return bundle;
    }
}
