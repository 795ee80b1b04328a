/*
 * Holds a file message's caption, relative path, file type and preview, built either from separate
 * values or from a received JSON object, and writes them back out as a JSON object. getMessageText
 * returns the caption after the base class strips leading whitespace and zero-width characters.
 */
package com.evdedex.api.request.message;

import com.evdedex.infra.log.LPMobileLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePublishMessage extends BasePublishMessage {

    private String caption;
    private String relativePath;
    private String fileType;
    private String preview;


    /**
     * Values are kept as given, so unlike the JSON constructor this one does not trim the caption.
     */
    public FilePublishMessage(String caption, String relativePath, String fileType, String preview) {
        this.caption = caption;
        this.relativePath = relativePath;
        this.fileType = fileType;
        this.preview = preview;
    }

    /**
     * optString returns an empty string for a missing key, so the caption is non-null before trim.
     * With a null message, all four fields stay null.
     */
    public FilePublishMessage(JSONObject message) {
        if (message != null) {
            this.caption = message.optString("caption");
            this.caption = caption.trim();
            this.relativePath = message.optString("relativePath");
            this.fileType = message.optString("fileType");
            this.preview = message.optString("preview");
        }
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.FILE;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * JSONObject.put drops a key whose value is null, so fields left null are absent rather than
     * sent as null. A JSONException is only logged, and the partly filled object is still
     * returned.
     */
    @Override
    public JSONObject getMessage() {
        JSONObject jsonMessage = new JSONObject();
        try {
            jsonMessage.put("caption", caption);
            jsonMessage.put("relativePath", relativePath);
            jsonMessage.put("fileType", fileType);
            jsonMessage.put("preview", preview);
        } catch (JSONException e) {
            LPMobileLog.d("FilePublishMessage", "Can't create file message:");
        }
        return jsonMessage;
    }

    @Override
    public String getMessageText() {
        return getMessageTextWithoutSpecialChars(caption);
    }

    public String getPreview() {
        return preview;
    }

    public String getRelativePath() {
        return relativePath;
    }
}
