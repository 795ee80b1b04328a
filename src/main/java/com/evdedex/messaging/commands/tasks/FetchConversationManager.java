/*
 * For a closed conversation it sends one QueryMessagesINCACommand and tells amsMessages how the
 * history fetch ended, through updateFetchHistoryEnded(true) on success or (false) on error. For
 * any other state it only asks mMessagingEventSubscriptionManager for one subscription per open
 * dialog, starting from that dialog's last server sequence, and reports nothing itself.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.http.QueryMessagesINCACommand;

import java.util.ArrayList;

/**
 * Fetches the messages of a conversation: a closed one from the history service, the open
 * dialogs of an open one through a messaging-events subscription.
 */
public class FetchConversationManager {

    private static final String TAG = FetchConversationManager.class.getSimpleName();

    private final Messaging mController;

    public FetchConversationManager(Messaging controller) {
        mController = controller;
    }

    public void fetchConversation(Conversation conversation, ArrayList<Dialog> dialogs) {
        String brandId = conversation.getBrandId();
        if (conversation.getState() == ConversationState.CLOSE) {
            // The first dialog's id is used; with an empty list the conversation id is passed as
            // the dialog id, e.g. no dialogs for conversation c1 sends dialogId c1.
            String dialogId = dialogs.isEmpty() ? conversation.getConversationId() : dialogs.get(0).getDialogId();
            LPMobileLog.d(TAG, "Fetching closed conversation " + conversation.getConversationId());
            QueryMessagesINCACommand command = new QueryMessagesINCACommand(mController, brandId, conversation.getConversationId(), dialogId, "0", true);
            command.setResponseCallBack(new BaseAmsSocketConnectionCallback() {
                @Override
                public void onTaskSuccess() {
                    mController.amsMessages.updateFetchHistoryEnded(true);
                }

                @Override
                public void onTaskError(SocketTaskType type, Exception exception) {
                    LPMobileLog.e(TAG, "Failed fetching conversation " + conversation.getConversationId(), exception);
                    // A failure is logged and still ends the fetch, with false.
                    mController.amsMessages.updateFetchHistoryEnded(false);
                }
            });
            command.execute();
        } else {
            // Closed dialogs get no subscription, and an empty list subscribes to nothing.
            for (Dialog dialog : dialogs) {
                if (dialog.isOpen()) {
                    mController.mMessagingEventSubscriptionManager.addSubscription(mController, brandId,
                            dialog.getConversationId(), dialog.getDialogId(), dialog.getLastServerSequence(), true);
                }
            }
        }
    }
}
