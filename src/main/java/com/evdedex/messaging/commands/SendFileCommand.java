package com.evdedex.messaging.commands;

import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.infra.utils.UniqueID;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.network.http.RestRequestParams;
import com.evdedex.messaging.network.http.SendFileRequestRest;
import com.evdedex.messaging.network.socket.requests.SendMessageRequest;

/**
 * Sends a file that is already uploaded (see {@link #setFileDetails}). The message is stored with
 * its file row, then published as a file message; over REST when the socket is not ready.
 */
public class SendFileCommand extends SendMessageCommand {
    private static final String TAG = "SendFileCommand";

    protected String mCaption;
    protected String mPreview;
    private final String mFileTypeExtension;
    private String mRelativePath;
    private ICallback<Long, Exception> mCallback;

    /**
     * @param contentType       - the MIME type of the file
     * @param thumbnailBase64   - the preview of the file, null for none
     * @param localFilePath     - the path of the file on the device
     * @param fileTypeExtension - the file's extension, sent as the file type
     */
    public SendFileCommand(Messaging controller, String targetId, String brandId, String contentType, String thumbnailBase64,
                           String localFilePath, String fileTypeExtension, MaskedMessage message) {
        super(controller, targetId, brandId, message);
        mPreview = thumbnailBase64;
        mFileTypeExtension = fileTypeExtension;
        mCaption = message.getServerMessage();
    }

    /**
     * @param callback - told the row id of the stored message, before it is published
     */
    public void setCallback(ICallback<Long, Exception> callback) {
        mCallback = callback;
    }

    /**
     * @param relativePath - where the uploaded file is in the file storage
     * @param tmpPath      - the local path of the file
     * @param previewBase64 - the preview of the file
     */
    public void setFileDetails(String relativePath, String tmpPath, String previewBase64) {
        mRelativePath = relativePath;
    }

    protected MessagingChatMessage.MessageType getMessageType(MaskedMessage message) {
        return message.isMasked() ? MessagingChatMessage.MessageType.CONSUMER_IMAGE_MASKED : MessagingChatMessage.MessageType.CONSUMER_IMAGE;
    }

    private FilePublishMessage createFilePublishMessage() {
        return new FilePublishMessage(mCaption, mRelativePath, mFileTypeExtension, mPreview);
    }

    @Override
    protected MessagingChatMessage createNewChatMessage(String dialogId, MaskedMessage message) {
        return new MessagingChatMessage(
                mConsumerId,
                message.getDbMessage(),
                System.currentTimeMillis(),
                dialogId,
                mEventId,
                getMessageType(message),
                MessagingChatMessage.MessageState.PENDING,
                EncryptionVersion.NONE);
    }

    @Override
    protected void addMessageToDBAndSend(String dialogId, MaskedMessage message) {
        mEventId = UniqueID.createUniqueMessageEventId();
        LPMobileLog.i(TAG, "addMessageToDBAndSend: mEventId = " + mEventId + " dialog ID = " + dialogId);

        final MessagingChatMessage chatMessage = createNewChatMessage(dialogId, message);
        mController.amsMessages.addMessage(mTargetId, chatMessage, true).setPostQueryOnBackground(new DataBaseCommand$QueryCallback<Long>() {
            @Override
            public void onResult(Long messageRowId) {
                // Runs on the DB thread: the file row is stored right after its message
                mController.amsMessages.addFileFromPublishMessageToDB(messageRowId, TAG, createFilePublishMessage(), mTargetId);
                if (mCallback != null) {
                    mCallback.onSuccess(messageRowId);
                }
                sendMessageIfDialogIsOpen();
            }
        }).execute();
    }

    @Override
    protected SendMessageRequest createMessageRequest(Messaging controller, String eventId, String targetId, String brandId, String activeDialogId, String conversationId) {
        SendMessageRequest messageRequest = new SendMessageRequest(controller, eventId, targetId, brandId, activeDialogId, conversationId);
        messageRequest.setPublishMessage(createFilePublishMessage(), ContentType.hosted_file);
        messageRequest.setInfo(mInfo);
        return messageRequest;
    }

    @Override
    protected void sendMessage(String dialogId, SendMessageRequest messageRequest) {
        if (mController.mConnectionController.isSocketReady(mBrandId)) {
            super.sendMessage(dialogId, messageRequest);
            return;
        }
        // The socket is down (e.g. it closed during the upload): publish over REST
        RestRequestParams params = new RestRequestParams();
        params.setParams(mBrandId, mController.mAccountsController.getServiceUrl(mBrandId, "asyncMessagingEnt"),
                mController.mAccountsController.getToken(mBrandId), mController.mAccountsController.getCertificatePinningKeys(mBrandId));
        if (params.isNotValid()) {
            LPMobileLog.e(TAG, "sendMessage: no REST parameters for brand " + mBrandId + ", file message not sent");
            return;
        }
        new SendFileRequestRest(params, messageRequest).execute();
    }
}
