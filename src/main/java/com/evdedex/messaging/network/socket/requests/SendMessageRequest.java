/*
 * Holds the ids and content of one outgoing message, which setters may change until getData builds
 * the PublishEvent. A request held while its conversation is created is re-addressed with setIds
 * before sending. The response handler shares the controller's message timeout queue, where
 * entries are keyed by the int form of the request id.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.PublishEvent;
import com.evdedex.api.request.message.PublishMessage;
import com.evdedex.api.request.message.TextPublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes one consumer text message. The service's ack takes the message off the timeout queue
 * and marks it SENT with its sequence; a refusal marks it ERROR.
 */
public class SendMessageRequest extends BaseAMSSocketRequest {
    private static final String TAG = "SendMessageRequest";

    private final Messaging mController;
    private final String mEventId;
    private final String mTargetId;
    private final String mBrandId;
    private String mDialogId;
    private String mConversationId;
    private String mContent;
    private PublishMessage mPublishMessage;
    /**
     * Plain text unless setPublishMessage gives another type.
     */
    private ContentType mContentType = ContentType.text_plain;
    private DeliveryStatusUpdateInfo mInfo;

    /**
     * Takes dialogId before conversationId.
     */
    public SendMessageRequest(Messaging controller, String eventId, String targetId, String brandId, String dialogId, String conversationId) {
        super(controller.mAccountsController.getConnectionUrl(brandId));
        mController = controller;
        mEventId = eventId;
        mTargetId = targetId;
        mBrandId = brandId;
        mDialogId = dialogId;
        mConversationId = conversationId;
    }

    /**
     * Takes conversationId before dialogId, the reverse of the other constructor, and swaps them
     * back when delegating, so both fill the same fields.
     */
    public SendMessageRequest(Messaging controller, String eventId, String targetId, String brandId, String conversationId, String dialogId, String content) {
        this(controller, eventId, targetId, brandId, dialogId, conversationId);
        mContent = content;
    }

    public void setMessageContent(String content) {
        mContent = content;
    }

    /**
     * Publishes the given message (e.g. a file message) instead of the text content.
     */
    public void setPublishMessage(PublishMessage message, ContentType contentType) {
        mPublishMessage = message;
        mContentType = contentType;
    }

    public void setInfo(DeliveryStatusUpdateInfo info) {
        mInfo = info;
    }

    /**
     * Sets the service's ids on a request that was held while its conversation was being created.
     */
    public void setIds(String dialogId, String conversationId) {
        // Replaces both ids the constructor set. NewConversationRequest calls this before it
        // queues and sends a held request.
        mDialogId = dialogId;
        mConversationId = conversationId;
    }

    public String getEventId() {
        return mEventId;
    }

    @Override
    protected String getData() {
        // A message given to setPublishMessage takes precedence over mContent; otherwise mContent
        // is wrapped as text, e.g. "hi" becomes a TextPublishMessage. The ids current at this
        // moment are sent, so setIds must come first.
        return new PublishEvent(mDialogId, mConversationId, mPublishMessage != null ? mPublishMessage : new TextPublishMessage(mContent),
                PublishEvent.Type.ContentEvent, mContentType, mEventId, mInfo).toJsonString(getRequestId());
    }

    @Override
    protected String getRequestName() {
        return TAG;
    }

    @Override
    protected BaseResponseHandler getResponseHandler() {
        return new BaseResponseHandler() {
            @Override
            public String getAPIResponseType() {
                return "ms.PublishEventResponse";
            }

            @Override
            protected Object parse(JSONObject jsonObject) throws JSONException {
                // The timeout entry is removed before the code is checked, so it goes away for
                // refusals and acks alike.
                mController.amsMessages.mMessageTimeoutQueue.remove((int) getRequestId());
                // A missing code counts as 200. From 400 up, the message is marked ERROR under its
                // event id, brand and current dialog id, and parse returns null.
                if (jsonObject.optInt("code", 200) >= 400) {
                    LPMobileLog.w(TAG, "Message " + mEventId + " refused: " + jsonObject);
                    mController.amsMessages.updateMessageState(mEventId, mBrandId, mDialogId, MessagingChatMessage.MessageState.ERROR);
                    return null;
                }
                return new PublishEvent.Response(jsonObject);
            }

            @Override
            protected boolean handle(Object response) {
                int sequence = ((PublishEvent.Response) response).getBody().sequence;
                LPMobileLog.d(TAG, "Message " + mEventId + " of target " + mTargetId + " acknowledged, sequence " + sequence);
                mController.amsMessages.updateOnMessageAck(mEventId, sequence);
                return true;
            }
        };
    }
}
