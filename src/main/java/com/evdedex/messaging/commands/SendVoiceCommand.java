/*
 * Sends a voice recording through the file-sending flow of SendFileCommand, changing three things:
 * the message type is always CONSUMER_VOICE, the recording length is used as the caption text, and
 * the preview is turned into a data URI built with its own content type.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.MessagingChatMessage;

public class SendVoiceCommand extends SendFileCommand {

    private String mPreviewContentType;


    public SendVoiceCommand(Messaging controller, String targetId, String brandId, String contentType, String thumbnailBase64, String localFilePath, String fileTypeExtension, MaskedMessage message, String previewContentType) {
        super(controller, targetId, brandId, contentType, thumbnailBase64, localFilePath, fileTypeExtension, message);
        // Kept apart from the file's content type and used only to build the preview URI.
        mPreviewContentType = previewContentType;
    }

    @Override
    protected MessagingChatMessage.MessageType getMessageType(MaskedMessage message) {
        // Masking is ignored; masked and unmasked messages both get CONSUMER_VOICE.
        return MessagingChatMessage.MessageType.CONSUMER_VOICE;
    }

    /**
     * The duration becomes its decimal string in three places, so a value of 4200 sets the server
     * text, the DB text and the caption all to "4200".
     */
    public void setDurationAsCaption(long duration) {
        String durationStr = String.valueOf(duration);
        mMessage.setServerMessage(durationStr);
        mMessage.setDbMessage(durationStr);
        mCaption = durationStr;
    }

    @Override
    public void setFileDetails(String relativePath, String tmpPath, String previewBase64) {
        // The parent runs first; the line after it then replaces mPreview with the data-URI form.
        super.setFileDetails(relativePath, tmpPath, previewBase64);
        // Builds a data URI; e.g. content type image/png gives "data:image/png;base64," followed
        // by previewBase64.
        mPreview = "data:" + mPreviewContentType + ";base64," + previewBase64;
    }
}
