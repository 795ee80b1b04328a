/*
 * Sends a ConsumerRequestConversation for the brand and acts on the
 * cm.RequestConversationResponse. A reply coded 400 or more is turned into failures inside parse,
 * through onRefused. Otherwise handle runs onConversationCreated on the database executor and
 * blocks until it finishes, returning whether it completed. Both paths work through the temporary
 * dialog, found by its id: its pending list holds SendMessageRequest objects, which are either
 * re-addressed and sent or failed and dropped.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.ConsumerRequestConversation;
import com.evdedex.api.request.RequestConversation;
import com.evdedex.api.response.model.ConversationHistoryDetails;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.network.MessageTimeoutQueue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Asks the service for a new conversation. Its reply swaps the temporary conversation and dialog
 * ids for the service's (the main dialog carries the conversation's id) and sends the messages the
 * pending dialog held. A refusal fails the pending conversation, dialog and messages.
 */
public class NewConversationRequest extends BaseAMSSocketRequest {
    private static final String TAG = "NewConversationRequest";

    private final Messaging mController;
    private final String mTargetId;
    private final String mBrandId;
    private final String mTempConversationId;
    private final String mTempDialogId;

    public NewConversationRequest(Messaging controller, String targetId, String brandId, String tempConversationId, String tempDialogId) {
        super(controller.mAccountsController.getConnectionUrl(brandId));
        mController = controller;
        mTargetId = targetId;
        mBrandId = brandId;
        mTempConversationId = tempConversationId;
        mTempDialogId = tempDialogId;
    }

    @Override
    protected String getData() {
        // The brand id fills two argument positions and the other two are null. This request's id
        // also becomes the stored ConversationData's requestId.
        return new ConsumerRequestConversation(mBrandId, TTRType.NORMAL, mBrandId, null, null).toJsonString(getRequestId());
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
                return "cm.RequestConversationResponse";
            }

            @Override
            protected Object parse(JSONObject jsonObject) throws JSONException {
                // A missing code counts as 200. Only codes from 400 up are refusals, so a 3xx
                // reply is parsed as a normal response.
                if (jsonObject.optInt("code", 200) >= 400) {
                    onRefused(jsonObject);
                    return null;
                }
                return new RequestConversation.Response(jsonObject);
            }

            @Override
            protected boolean handle(final Object response) {
                // On the DB thread, in turn with the stored messages' sends: a message stored before
                // the swap is held and sent with the others in order, one stored after goes out
                // itself. The reader waits, so that the change notification finds the ids swapped.
                final boolean[] applied = new boolean[1];
                // The latch makes this thread wait for the DB task. countDown sits in finally, so
                // an exception in the task cannot leave the wait hanging.
                final CountDownLatch done = new CountDownLatch(1);
                DataBaseExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onConversationCreated(((RequestConversation.Response) response).getBody().conversationId);
                            // Set only when onConversationCreated returns normally. An array is
                            // used because a local captured by the Runnable must be effectively
                            // final.
                            applied[0] = true;
                        } catch (JSONException | BadConversationException e) {
                            LPMobileLog.e(TAG, "Failed to apply the new conversation", e);
                        } finally {
                            done.countDown();
                        }
                    }
                });
                try {
                    done.await();
                } catch (InterruptedException e) {
                    // On interruption the flag is restored and the wait ends early, so applied may
                    // still read false even if the task succeeds later.
                    Thread.currentThread().interrupt();
                }
                return applied[0];
            }
        };
    }

    private void onConversationCreated(final String conversationId) throws JSONException, BadConversationException {
        final String dialogId = conversationId;
        LPMobileLog.d(TAG, "Conversation created: " + mTempConversationId + " -> " + conversationId);
        Dialog dialog = mController.amsDialogs.getDialogById(mTempDialogId);
        if (dialog != null) {
            // The state and start time are built locally rather than read from the reply,
            // recording the conversation as OPEN from the moment the reply is handled.
            JSONObject details = new JSONObject().put("state", "OPEN").put("startTs", System.currentTimeMillis());
            ConversationData data = new ConversationData(mTargetId, mBrandId, new ConversationHistoryDetails(details, conversationId) {});
            data.requestId = getRequestId();
            mController.amsConversations.updateConversation(data);
            // Both statements run here on the DB thread: first the server-id update keyed by the
            // temporary dialog id, then the removal of that temporary dialog.
            mController.amsDialogs.updateCurrentDialogServerId(mTempDialogId, data).execute();
            mController.amsDialogs.deleteDialogById(mTempDialogId).execute();
        } else {
            // The conversation's change notification came first and already swapped the ids
            dialog = mController.amsDialogs.getDialogById(dialogId);
        }
        // Runs in both branches, so stored messages move from the temporary dialog id to the
        // service id even when the notification came first.
        mController.amsMessages.updateMessagesConversationServerID(mTempDialogId, dialogId).execute();
        // With no dialog under either id, there is nothing held to send.
        if (dialog == null) {
            return;
        }
        ArrayList pending = dialog.getPendingData().getPendingMessages();
        for (Object held : pending) {
            SendMessageRequest request = (SendMessageRequest) held;
            request.setIds(dialogId, conversationId);
            // Each held message goes on the publish timeout queue before it is sent. The long
            // request id is narrowed to int, the same form SendMessageRequest's ack handler uses
            // to remove it.
            mController.amsMessages.mMessageTimeoutQueue.add(MessageTimeoutQueue.MessageType.PUBLISH, (int) request.getRequestId(), mBrandId, dialogId, request.getEventId());
            SocketManager.getInstance().send(request);
        }
        // Clearing the dialog's list keeps these requests from being sent again by a later pass
        // over the same dialog.
        pending.clear();
    }

    private void onRefused(JSONObject reply) {
        LPMobileLog.w(TAG, "Conversation refused: " + reply);
        // Every pending conversation and dialog of the brand is failed, not only the ones tied to
        // this request.
        mController.amsConversations.markAllPendingConversationsAsFailed(mBrandId);
        mController.amsDialogs.markPendingDialogsAsFailed(mBrandId);
        Dialog dialog = mController.amsDialogs.getDialogById(mTempDialogId);
        if (dialog != null) {
            ArrayList<String> eventIds = new ArrayList<>();
            for (Object held : dialog.getPendingData().getPendingMessages()) {
                eventIds.add(((SendMessageRequest) held).getEventId());
            }
            // Event ids are collected before the list is cleared, then all the messages are marked
            // ERROR in one call; with nothing held, that call gets an empty list.
            dialog.getPendingData().getPendingMessages().clear();
            mController.amsMessages.updateMessagesState(eventIds, MessagingChatMessage.MessageState.ERROR);
        }
    }
}
