/*
 * Sends a consumer message that carries link-preview data and otherwise follows the base send
 * flow, since execute and sendOnNewConversation are inherited. Before storing, the DB text is
 * wrapped in a JSON object under "message_with_url", together with the title, description, image
 * URL, site name and URL to parse given at construction. The row is saved as CONSUMER_URL, or
 * CONSUMER_URL_MASKED when masked, in PENDING state. Once the insert finishes, the request is sent
 * if the active dialog is OPEN, or held in that dialog's pending data if it is PENDING or QUEUED.
 */
package com.evdedex.messaging.commands;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.infra.utils.UniqueID;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.network.socket.requests.SendMessageRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageWithURLCommand extends SendMessageCommand {

    static final String TAG = SendMessageWithURLCommand.class.getSimpleName();
    /**
     * The preview fields are written into the JSON as they are; with org.json, putting a null
     * value leaves that key out.
     */
    private String mDescription;
    private String mImageUrl;
    private String mSiteName;
    private String mTitle;
    private String mURLToParse;

    public SendMessageWithURLCommand(Messaging controller, String targetId, String brandId, MaskedMessage message, String urlToParse, String title, String description,String imageUrl,String siteName) {
        super(controller, targetId, brandId, message);
        mDescription = description;
        mTitle = title;
        mURLToParse = urlToParse;
        mImageUrl  =  imageUrl;
        mSiteName = siteName;
    }

    /**
     * Builds a two-level object such as {"message_with_url":{"title":..., "description":...,
     * "image_url":..., "original_message":..., "original_url_to_parse":...,
     * "site_name_url_to_parse":...}}; on a JSONException it logs the error and returns null.
     */
    private JSONObject generateJSON(String original_message) {
        try {
            JSONObject jsonObjectUrlExternal = new JSONObject();
            JSONObject jsonObjectUrl = new JSONObject();

            jsonObjectUrl.put("title", mTitle);
            jsonObjectUrl.put("description", mDescription);
            jsonObjectUrl.put("image_url", mImageUrl);
            jsonObjectUrl.put("original_message", original_message);
            jsonObjectUrl.put("original_url_to_parse", mURLToParse);
            jsonObjectUrl.put("site_name_url_to_parse", mSiteName);

            jsonObjectUrlExternal.put("message_with_url", jsonObjectUrl);

            return jsonObjectUrlExternal;
        } catch (JSONException e) {
            LPMobileLog.e(TAG, "generateJSON exception: " + e);
            return null;
        }
    }

    @Override
    protected void addMessageToDBAndSend(String dialogId, MaskedMessage message) {
        // Must run before createNewChatMessage, which reads getDbMessage. It changes the passed
        // MaskedMessage, so the stored row holds the JSON string. Only setDbMessage is called, so
        // the request built later by createMessageRequest still carries getServerMessage.
        message.setDbMessage(generateJSON(message.getDbMessage()).toString());
        // A new event id is made on each call and kept in mEventId, so the stored row, the send
        // request and the timeout-queue entry all share it.
        mEventId = UniqueID.createUniqueMessageEventId();
        LPMobileLog.i(TAG, "addMessageWithURLToDBAndSend: mEventId = " + mEventId + " conversation id = " + dialogId);

        final MessagingChatMessage chatMessage = createNewChatMessage(dialogId, message);
        LPMobileLog.i(TAG, "addMessageWithURLToDBAndSend: chatMessage.MessageType = " + chatMessage.getMessageType() + " MessageState() = " + chatMessage.getMessageState());

        // Insert the message to the DB, then send it once stored
        mController.amsMessages.addMessage(mTargetId, chatMessage, true).setPostQueryOnBackground(new DataBaseCommand$QueryCallback<Long>() {
            @Override
            public void onResult(Long result) {
                // Runs on the background thread after the insert, so the active dialog is read at
                // that moment, not when execute ran.
                LPMobileLog.i(TAG, "Send message, time: " + chatMessage.getTimeStamp());

                // Find active dialog
                sendMessageIfDialogIsOpen();
            }
        }).execute();

        // Checks the mMessage field rather than the message parameter, which are the same object
        // when called from the inherited flow.
        if(mMessage.isMasked()) {
            final String systemMessageEventId = UniqueID.createUniqueMessageEventId();

            final MessagingChatMessage maskedMessage = new MessagingChatMessage(
                    chatMessage.getOriginatorId(),
                    message.getMaskedSystemMessage(),
                    chatMessage.getTimeStamp() + 1,  // one millisecond after the consumer message
                    chatMessage.getDialogId(),
                    systemMessageEventId,
                    MessagingChatMessage.MessageType.SYSTEM_MASKED,
                    MessagingChatMessage.MessageState.RECEIVED,
                    -3,
                    ContentType.text_plain.getText(),
                    EncryptionVersion.NONE);
            // The masked notice is only stored locally; no request is built for it.
            mController.amsMessages.addMessage(mTargetId, maskedMessage, true).execute();
        }
    }

    @Override
    protected MessagingChatMessage createNewChatMessage(String dialogId, MaskedMessage message) {
        // Same fields as the base version; only the message types differ, so the URL rows can be
        // told apart from plain consumer text.
        return new MessagingChatMessage(
                mConsumerId,
                message.getDbMessage(),
                System.currentTimeMillis(),
                dialogId,
                mEventId,
                message.isMasked() ? MessagingChatMessage.MessageType.CONSUMER_URL_MASKED : MessagingChatMessage.MessageType.CONSUMER_URL,
                MessagingChatMessage.MessageState.PENDING,
                EncryptionVersion.NONE);
    }

    @Override
    protected void sendMessageIfDialogIsOpen() {
        // Unlike the base version, a missing dialog or any state other than OPEN, PENDING or
        // QUEUED falls through silently, with no log.
        Dialog activeDialog = mController.amsDialogs.getActiveDialog();
        if (activeDialog != null) {
            LPMobileLog.d(TAG, "sendMessageIfDialogIsOpen: " + activeDialog.getState());
            if (activeDialog.getState() == DialogState.OPEN) {
                SendMessageRequest messageRequest = createMessageRequest(mController, mEventId, mTargetId, mBrandId,
                        activeDialog.getDialogId(), activeDialog.getConversationId());

                sendMessage(activeDialog.getDialogId(), messageRequest);
            } else if (activeDialog.getState() == DialogState.PENDING || activeDialog.getState() == DialogState.QUEUED) {
                // For a PENDING or QUEUED dialog, the held request carries null dialog and
                // conversation ids.
                SendMessageRequest messageRequest = createMessageRequest(mController, mEventId, mTargetId, mBrandId,
                        null, null);
                activeDialog.getPendingData().addToPendingRequests(messageRequest);
            }
        }
    }
}
