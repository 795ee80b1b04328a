package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.PublishEvent;
import com.evdedex.infra.model.types.ChatState;

/**
 * Tells the agent the consumer's chat state (typing and so on) in a dialog. The reply needs no
 * handling.
 */
public class ChatStateChangeRequest extends BaseAMSSocketRequest {

    private final String mDialogId;
    private final String mConversationId;
    private final ChatState mState;

    public ChatStateChangeRequest(String socketUrl, String dialogId, String conversationId, ChatState state) {
        super(socketUrl);
        mDialogId = dialogId;
        mConversationId = conversationId;
        mState = state;
    }

    @Override
    protected String getData() {
        return new PublishEvent(mDialogId, mConversationId, PublishEvent.Type.ChatStateEvent, mState).toJsonString(getRequestId());
    }

    @Override
    protected String getRequestName() {
        return "ChatStateChangeRequest";
    }
}
