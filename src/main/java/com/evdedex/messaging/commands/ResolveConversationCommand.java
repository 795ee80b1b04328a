/*
 * Closes the target's open conversation over the socket. execute looks up the conversation, sends
 * an update setting its state to CLOSE, and lets a shared update-field handler report the result.
 * The callback must be set before execute for the caller to hear either outcome. Without one, a
 * missing conversation is only logged.
 */
package com.evdedex.messaging.commands;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.UpdateConversationField;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.network.socket.requests.CloseDialogRequest;

/**
 * Closes the target's open conversation. The callback gets the conversation id on success.
 */
public class ResolveConversationCommand implements Command {

    private static final String TAG = ResolveConversationCommand.class.getSimpleName();

    private final AmsConversations mAmsConversations;
    private final String mTargetId;
    private final String mSocketUrl;
    private ICallback<String, Throwable> mCallback;

    public ResolveConversationCommand(AmsConversations conversations, String targetId, String socketUrl) {
        mAmsConversations = conversations;
        mTargetId = targetId;
        mSocketUrl = socketUrl;
    }

    public void setCallback(ICallback<String, Throwable> callback) {
        mCallback = callback;
    }

    @Override
    public void execute() {
        // A missing or not-open conversation ends the command with an error, and nothing is sent.
        Conversation conversation = mAmsConversations.getConversationFromTargetIdMap(mTargetId);
        if (conversation == null || !conversation.isConversationOpen()) {
            LPMobileLog.e(TAG, "No open conversation found. Aborting resolve conversation command.");
            if (mCallback != null) {
                mCallback.onError(new Exception("No open conversation"));
            }
            return;
        }
        // The id is captured now, so the request uses the conversation found at execute time even
        // if the store changes before the data is built.
        final String conversationId = conversation.getConversationId();
        SocketManager.getInstance().send(new BaseAMSSocketRequest(mSocketUrl) {
            @Override
            protected String getData() {
                return new UpdateConversationField(conversationId, UpdateConversationField.CONVERSATION_STATE_FIELD(),
                        ConversationState.CLOSE).toJsonString(getRequestId());
            }

            @Override
            protected String getRequestName() {
                // The request name is the class's simple name.
                return TAG;
            }

            @Override
            protected BaseResponseHandler getResponseHandler() {
                // Reads mCallback at the moment the request asks for its handler, and passes it
                // the conversation id and the failure text.
                return CloseDialogRequest.getUpdateConversationFieldHandler(mCallback, conversationId, "Resolve conversation failed");
            }
        });
    }
}
