/*
 * Parses a single event JSON into a typed Event. The "type" field selects one of the Event$Types,
 * and each branch fills only its own fields, leaving the rest null. Accept-status events carry a
 * delivery status and a sequence list, and chat-state events a ChatState. Content events carry a
 * publish message chosen by content type. Rich-content events carry a structured-content message
 * when the feature flag allows it. Content and rich-content events also keep any quickReplies
 * object as a raw JSON string.
 */
package com.evdedex.api.response.model;

import android.webkit.URLUtil;

import com.evdedex.api.exception.BadMessageException;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.request.message.FormPublishMessage;
import com.evdedex.api.request.message.FormSubmissionPublishMessage;
import com.evdedex.api.request.message.JsonPublishMessage;
import com.evdedex.api.request.message.StructuredContentPublishMessage;
import com.evdedex.api.request.message.TextPublishMessage;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.messaging.MessagingFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    private static final String TAG = Event.class.getSimpleName();
    public BasePublishMessage message;
    public ChatState chatState;
    public DeliveryStatus status;
    public int[] sequenceList;
    public Event$Types type;
    public String contentType;
    public String quickRepliesJsonString;

    public Event(JSONObject json) throws BadMessageException, JSONException {
        // A null json leaves every field null, including type, instead of throwing.
        if (json == null) {
            LPMobileLog.w(TAG, "No EVENT content!");
            return;
        }

        // getString throws JSONException when "type" is missing, and valueOf throws
        // IllegalArgumentException for a name not in Event$Types.
        this.type = Event$Types.valueOf(json.getString("type"));
        switch (this.type) {
            case AcceptStatusEvent:
                String statusStr = json.optString("status");
                // An unknown status name is turned into a BadMessageException carrying the bad
                // value.
                try {
                    this.status = DeliveryStatus.valueOf(statusStr);
                } catch (IllegalArgumentException e) {
                    throw new BadMessageException("Bad Accept Status: " + statusStr);
                }
                // A missing list gives an empty array. A non-integer entry makes getInt throw
                // JSONException.
                JSONArray seqList = json.optJSONArray("sequenceList");
                if (seqList == null)
                    seqList = new JSONArray();
                this.sequenceList = new int[seqList.length()];
                for (int i = 0; i < seqList.length(); i++) {
                    this.sequenceList[i] = seqList.getInt(i);
                }
                break;
            case ChatStateEvent:
                // An absent chatState defaults to GONE.
                this.chatState = ChatState.valueOf(json.optString("chatState", "GONE"));
                break;
            case ContentEvent:
                this.contentType = json.optString("contentType");
                ContentType type = ContentType.fromString(contentType);
                // Checks run in order: file, simple text, form invitation, form submission. For
                // file and form types, a missing "message" object leaves message null.
                if (type.isFile()) {
                    JSONObject fileMessageJson = json.optJSONObject("message");
                    if (fileMessageJson != null) {
                        LPMobileLog.d(TAG, "Event: parsing file message");
                        this.message = new FilePublishMessage(fileMessageJson);
                    }

                } else if (type.isSimpleText()) {

                    String msg = json.optString("message");
                    String[] links = extractLinks(msg);
                    if (links.length > 0) {
                        // parse clickable text message
                        LPMobileLog.d(TAG, "Event: parsing url message");
                        this.message = new JsonPublishMessage(msg, links[0]);

                    } else {
                        // parse simple text message
                        this.message = new TextPublishMessage(json.optString("message"));
                    }

                } else if (type.isFormInvitation()) {
                    JSONObject formMessageJson = json.optJSONObject("message");
                    if (formMessageJson != null) {
                        LPMobileLog.d(TAG, "Event: parsing form invitation message");
                        this.message = new FormPublishMessage (formMessageJson);
                    }
                } else if (type.isFormSubmission()) {
                    JSONObject formSubMessageJson = json.optJSONObject("message");
                    if (formSubMessageJson != null) {
                        LPMobileLog.d(TAG, "Event: parsing form Submission message");
                        this.message = new FormSubmissionPublishMessage(formSubMessageJson);
                    }

                } else {
                    // Unknown content types still get a placeholder text message, so message is
                    // non-null in this fallback.
                    LPMobileLog.w(TAG, "Event: received an unsupported message type");
                    this.message = new TextPublishMessage("Message Type Not supported");
                }

                parseQuickReplies(json);

                break;

            case RichContentEvent:
                // check if this Account ID has feature enabled
                boolean isRichContentEnabled = MessagingFactory.getInstance().getController().isEnableStructuredContent();

                if(isRichContentEnabled){
                    LPMobileLog.d(TAG, "Event: parsing RichContentEvent");

                    String contentJson = json.optString("content");
                    this.message = new StructuredContentPublishMessage(contentJson);

                    parseQuickReplies(json);

                } else {
                    LPMobileLog.d(TAG, "Event: got RichContentEvent but was not parsed since the feature is disabled in branding");
                }
                break;
        }
    }

    /**
     * Stores the object's JSON text. quickRepliesJsonString stays null when the field is absent or
     * not an object.
     */
    private void parseQuickReplies(JSONObject json) {
        JSONObject quickRepliesObject = json.optJSONObject("quickReplies"); // can be null

        if (quickRepliesObject != null){
            quickRepliesJsonString = quickRepliesObject.toString();
        }
    }

    /**
     * Splits the text by spaces (strings composed ONLY from spaces) and searches for urls
     * urls are taken to the array url.
     * @param scrubedText - the text to split for url extraction.
     * @return string array with the extracted links.
     */
    public String[] extractLinks(String scrubedText) {
        // Zero-width characters are removed and newlines become spaces before splitting, so they
        // never reach the URL check.
        scrubedText = scrubedText.replaceAll("\u200B", "");// ZERO WIDTH SPACE
        scrubedText = scrubedText.replaceAll("\u200C", "");// Zero Width Non-Joiner
        scrubedText = scrubedText.replaceAll("\u200D", "");// Zero Width Joiner
        scrubedText = scrubedText.replaceAll("\uFEFF", "");// ZERO WIDTH NO-BREAK SPACE
        // Trimming first keeps split from producing an empty leading word.
        scrubedText = scrubedText.trim();
        scrubedText = scrubedText.replaceAll("\n", " ");

        List urls = new ArrayList();
        String[] words = scrubedText.split("\\s+"); // split by 1 or more spaces
        for (int i = 0; i < words.length; i++) {
            // Each whitespace-separated word is tested as a whole with Android's
            // URLUtil.isValidUrl, so any characters attached to a URL are part of the tested word.
            if (URLUtil.isValidUrl(words[i])) {
                urls.add(words[i]);
            }
        }

        // Returns an empty array when no word qualifies, including for empty text.
        return (String[]) urls.toArray(new String[urls.size()]);
    }
}
