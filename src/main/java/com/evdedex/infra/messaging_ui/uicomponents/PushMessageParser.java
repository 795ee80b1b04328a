/*
 * Turns push notification data, given as a map or a Bundle, into a PushMessage for a brand. A map
 * is first copied into a Bundle, so both entry points share parsePushMessage. Any exception thrown
 * while parsing is logged and becomes a null result.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.model.PushMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageParser {

    private static final String TAG = "PushMessageParser";

    /**
     * Each key and value is cast to String, so a non-string entry throws ClassCastException. When
     * this is called through parse, that exception is caught and parse returns null.
     */
    public static Bundle convertDataToBundle(Map data) {

        Bundle dataBundle = new Bundle();

        for (Object o : data.entrySet()) {

            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            dataBundle.putString(key, value);
        }
        return dataBundle;
    }

    public static PushMessage parse(String brandId, Map data) {
        try {
            return parsePushMessage(brandId, convertDataToBundle(data));
        }
        catch (Exception e) {
            LPMobileLog.e(TAG, "Push message parsing error");
            return null;
        }
    }

    public static PushMessage parseBundle(String brandId, final Bundle data) {
        try {
            return parsePushMessage(brandId, data);
        } catch (Exception e) {
            LPMobileLog.e(TAG, "Push message parsing error");
            return null;
        }
    }

    /**
     * getString returns null for an absent key. For a missing message, the body stays null and the
     * title stays empty.
     */
    private static PushMessage parsePushMessage(String brandId, Bundle data) throws JSONException {

        String collapseKey =  data.getString("collapse_key");
        String messagePayload = data.getString("message");
        String contentTitle = "";
        String contentMessage = messagePayload;

        // Only the first colon splits the message. For example, "Support: hi there" gives the
        // title "Support" and the body "hi there", and "a:b:c" gives the title "a" and the body
        // "b:c". With no colon, the whole message becomes the body.
        if (!TextUtils.isEmpty(messagePayload)) {
            // Split "title: message" at the first colon
            int indexOfSeparator = messagePayload.indexOf(":");
            if (indexOfSeparator != -1) {
                contentTitle = messagePayload.substring(0, indexOfSeparator).trim();
                contentMessage = messagePayload.substring(indexOfSeparator + 1,
                        messagePayload.length()).trim();
            }
        }
        PushMessage pushMessage = new PushMessage(brandId, contentTitle, contentMessage);

        String payload = data.getString("payload");
        String backendService = "";
        String conversationId = "";
        // Without a payload, the conversation id and backend service stay as empty strings.
        // Malformed JSON throws JSONException, which both public callers turn into null.
        if (!TextUtils.isEmpty(payload)) {
            JSONObject jmessage = new JSONObject(payload);
            conversationId = jmessage.optString("conversationId");
            backendService = jmessage.optString("backendService");
            String unreadMessageCounter = jmessage.optString("badge");

            // The counter is set only for an all-digit string, so "-1" or "3a" leaves it unset. A
            // digit string too large for an int makes parseInt throw, and the result is then null.
            if (!TextUtils.isEmpty(unreadMessageCounter) && TextUtils.isDigitsOnly(unreadMessageCounter)) {
                pushMessage.setCurrentUnreadMessgesCounter(Integer.parseInt(unreadMessageCounter));
            }
        }

        pushMessage.setConversationId(conversationId);
        pushMessage.setCollapseKey(collapseKey);
        pushMessage.setBackendService(backendService);
        return pushMessage;
    }
}
