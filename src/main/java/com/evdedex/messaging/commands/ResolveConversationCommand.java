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

import org.json.JSONObject;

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
        Conversation conversation = mAmsConversations.getConversationFromTargetIdMap(mTargetId);
        if (conversation == null || !conversation.isConversationOpen()) {
            LPMobileLog.e(TAG, "No open conversation found. Aborting resolve conversation command.");
            if (mCallback != null) {
                mCallback.onError(new Exception("No open conversation"));
            }
            return;
        }
        final String conversationId = conversation.getConversationId();
        SocketManager.getInstance().send(new BaseAMSSocketRequest(mSocketUrl) {
            @Override
            protected String getData() {
                return new UpdateConversationField(conversationId, UpdateConversationField.CONVERSATION_STATE_FIELD(),
                        ConversationState.CLOSE).toJsonString(getRequestId());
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
                        return "cm.UpdateConversationFieldResponse";
                    }

                    @Override
                    protected Object parse(JSONObject jsonObject) {
                        return jsonObject.optInt("code", 200);
                    }

                    @Override
                    protected boolean handle(Object code) {
                        if (mCallback != null) {
                            if ((Integer) code < 300) {
                                mCallback.onSuccess(conversationId);
                            } else {
                                mCallback.onError(new Exception("Resolve conversation failed (" + code + ")"));
                            }
                        }
                        return true;
                    }

                    @Override
                    protected void giveUp() {
                        if (mCallback != null) {
                            mCallback.onError(new Exception("Socket closed"));
                        }
                    }
                };
            }
        });
    }
}
