/*
 * Builds a SubscribeMessagingEvents body for a conversation, a dialog and a starting sequence.
 * Failures are reported to MessagingEventSubscriptionManager keyed by the conversation id, not the
 * dialog id. On success, handle only returns true.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.SubscribeMessagingEvents;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.commands.tasks.MessagingEventSubscriptionManager;

import org.json.JSONObject;

/**
 * Subscribes to a dialog's messaging events from a sequence on. The events come as
 * MessagingEventNotification; a refused or lost request is broadcast as a failed subscription.
 */
public class SubscribeMessagingEventsRequest extends BaseAMSSocketRequest {
    private static final String TAG = "SubscribeMessagingEventsRequest";

    private final String mConversationId;
    private final String mDialogId;
    private final int mFromSeq;

    public SubscribeMessagingEventsRequest(String socketUrl, String conversationId, String dialogId, int fromSeq) {
        super(socketUrl);
        mConversationId = conversationId;
        mDialogId = dialogId;
        // The sequence from which events are requested; it is sent as given, with no range check.
        mFromSeq = fromSeq;
    }

    @Override
    protected String getData() {
        return new SubscribeMessagingEvents(mConversationId, mDialogId, mFromSeq).toJsonString(getRequestId());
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
                return "ms.SubscribeMessagingEventsResponse";
            }

            @Override
            protected Object parse(JSONObject jsonObject) {
                // No code check here; the Response exposes the code, and handle reads it.
                return new SubscribeMessagingEvents.Response(jsonObject);
            }

            @Override
            protected boolean handle(Object response) {
                // Codes from 400 up log the dialog id, notify the manager with the conversation id
                // and return false; lower codes succeed.
                if (((SubscribeMessagingEvents.Response) response).code >= 400) {
                    LPMobileLog.w(TAG, "Subscription refused for dialog " + mDialogId);
                    MessagingEventSubscriptionManager.Companion.onError(mConversationId);
                    return false;
                }
                return true;
            }

            @Override
            protected void giveUp() {
                // Sends the same notification as a refusal, so a subscription lost before its
                // reply ends up handled like a refused one.
                MessagingEventSubscriptionManager.Companion.onError(mConversationId);
            }
        };
    }
}
