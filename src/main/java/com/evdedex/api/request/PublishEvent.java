package com.evdedex.api.request;

import com.evdedex.api.request.message.PublishMessage;
import com.evdedex.api.response.AbstractResponse;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.infra.model.types.ChatState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class is responsible for the request to sent a content events (such as delivery status updates or received messages).
 */
public class PublishEvent extends AbstractRequest {

    private String dialogId;
    private String conversationId;
    /**
     * Selects the branch in toJson, and so which fields must be set. Each constructor fills only
     * the fields its type uses.
     */
    private Type type;
    private ChatState chatState;
    private String eventId;
    private String status;
    private ContentType contentType;
    private PublishMessage message;

    /**
     * Sequences listed in the AcceptStatusEvent, sent in array order.
     */
    int[] sequenceList;
    /**
     * Optional; when null, no metadata is sent.
     */
    private DeliveryStatusUpdateInfo info;

    /**
     * Used in ChatStateEvent requests
     * @param dialogId - the dialog ID to be sent in the request
     * @param conversationId - the conversation ID to be sent in the request
     * @param type - the type of event to be sent in the request
     * @param state - the current state of the conversation
     */
    public PublishEvent(String dialogId, String conversationId, Type type, ChatState state) {
        // ChatStateEvent constructor. Only chatState is set, so status, message and sequenceList
        // stay null.
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.type = type;
        this.chatState = state;
    }

    /**
     * Used in AcceptStatusEvent requests
     * @param dialogId - the dialog ID to be sent in the request
     * @param conversationId - the conversation ID to be sent in the request
     * @param type - the type of event to be sent in the request
     * @param status - the status of the messages
     * @param sequenceList - a list of sequences of messages for which the status was sent
     * @param info - meta-data about the delivery status
     */
    public PublishEvent(String dialogId, String conversationId, Type type, String status, int[] sequenceList, DeliveryStatusUpdateInfo info) {
        // AcceptStatusEvent constructor. sequenceList must be non-null, because toJson reads its
        // length.
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.type = type;
        this.status = status;
        this.sequenceList = sequenceList;
        this.info = info;
    }

    /**
     * Used in ContentEvent requests
     *
     * @param dialogId     - the dialog ID to be sent in the request
     * @param conversationId - the conversation ID to be sent in the request
     * @param message      - the message to be sent in the request
     * @param type         - the type of event to be sent in the request
     * @param contentType  - the type of content to be sent in the request
     * @param eventId      - the event ID to be sent in the request
     * @param info - meta-data about the delivery status
     */
    public PublishEvent(String dialogId, String conversationId, PublishMessage message, Type type, ContentType contentType, String eventId, DeliveryStatusUpdateInfo info) {
        // ContentEvent constructor. contentType and message must be non-null, because toJson
        // dereferences both.
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.message = message;
        this.contentType = contentType;
        this.type = type;
        this.eventId = eventId;
        this.info = info;
    }

    @Override
    public String getMessageType() {
        return "ms.PublishEvent";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {

        JSONObject bodyJson = new JSONObject();

        bodyJson.put("dialogId", dialogId);
        bodyJson.put("conversationId", conversationId);

        JSONObject event = new JSONObject();
        // A null type throws NullPointerException here, before the switch.
        event.put("type", type.name());

        switch (type) {
            case ContentEvent:
                event.put("contentType", contentType.getText());
                event.put("message", message.getMessage());
                // eventId is sent only for ContentEvent and sits beside the event, not inside it.
                bodyJson.put("eventId", eventId);
                if (info != null) {
                    // Metadata goes at the top level of the request, next to id and type, not
                    // inside body.
                    json.put("metadata", info.getMetadata());
                }
                break;
            case ChatStateEvent:
                event.put("chatState", chatState.name());
                break;
            case AcceptStatusEvent:
                event.put("status", status);
                // An empty sequenceList is sent as an empty array, [].
                JSONArray sequenceListArray = new JSONArray();
                for (int i = 0; i < sequenceList.length; i++) {
                    sequenceListArray.put(sequenceList[i]);
                }
                event.put("sequenceList", sequenceListArray);
                if (info != null) {
                    json.put("metadata", info.getMetadata());
                }
                break;
        }

        bodyJson.put("event", event);
        json.put("body", bodyJson);
    }

    /**
     * The types of events supported to be sent in the publish event requests
     */
    public enum Type {
        ContentEvent,
        ChatStateEvent,
        AcceptStatusEvent;
    }

    /**
     * This class is responsible for providing the response to the publish event requests
     */
    public static class Response extends AbstractResponse {

        Body body = new Body();

        /**
         * Class contructor
         *
         * @param resp - the JSON response from the publish event request
         * @throws JSONException
         */
        public Response(JSONObject resp) throws JSONException {
            super(resp);
            JSONObject body = resp.getJSONObject("body");
            if (body != null) {
                // A missing sequence becomes -1, so callers can tell it apart from a real sequence
                // number.
                this.body.sequence = body.optInt("sequence", -1);
            }
        }

        @Override
        public Body getBody() {
            return this.body;
        }

        public static class Body {
            public int sequence;
        }
    }
}
