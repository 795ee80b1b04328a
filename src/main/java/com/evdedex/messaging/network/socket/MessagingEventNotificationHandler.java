/*
 * Handles messaging-event notifications. handle groups the events by dialog id, keeping the order
 * in which dialogs first appear, and handleDialogEvents processes each group. Chat-state events
 * are only broadcast as agent typing. All other events are stored in one addMultipleMessages call,
 * after which the dialog's last server sequence is updated. A read acknowledgement follows when
 * agent content arrived.
 */
package com.evdedex.messaging.network.socket;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.events.MessagingEventNotification;
import com.evdedex.api.response.model.Event$Types;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.commands.DeliveryStatusUpdateCommand;
import com.evdedex.messaging.model.Dialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Handles the events of subscribed dialogs: content and status events are stored through
 * AmsMessages (the agent's messages are accepted, and read when the target is in the
 * foreground), the agent's chat state is broadcast.
 */
public class MessagingEventNotificationHandler extends BaseResponseHandler {
    private static final String TAG = "MessagingEventNotificationHandler";
    public static final String BROADCAST_AGENT_TYPING = "BROADCAST_AGENT_TYPING";
    public static final String EXTRA_DIALOG_ID = "EXTRA_DIALOG_ID";
    public static final String EXTRA_IS_TYPING = "EXTRA_IS_TYPING";

    private final Messaging mController;

    public MessagingEventNotificationHandler(Messaging controller) {
        mController = controller;
    }

    @Override
    public String getAPIResponseType() {
        return MessagingEventNotification.Companion.getType();
    }

    @Override
    protected Object parse(JSONObject jsonObject) throws JSONException {
        return new MessagingEventNotification(jsonObject);
    }

    @Override
    protected boolean handle(Object response) {
        // LinkedHashMap keeps first-appearance order: events for d1, d2, d1 become d1 with the
        // first and third events, then d2.
        LinkedHashMap<String, ArrayList<ContentEventNotification>> byDialog = new LinkedHashMap<>();
        for (ContentEventNotification change : ((MessagingEventNotification) response).getBody()) {
            ArrayList<ContentEventNotification> changes = byDialog.get(change.dialogId);
            if (changes == null) {
                changes = new ArrayList<>();
                byDialog.put(change.dialogId, changes);
            }
            changes.add(change);
        }
        for (String dialogId : byDialog.keySet()) {
            handleDialogEvents(dialogId, byDialog.get(dialogId));
        }
        return true;
    }

    private void handleDialogEvents(String dialogId, ArrayList<ContentEventNotification> changes) {
        Dialog dialog = mController.amsDialogs.getDialogById(dialogId);
        // Events of a dialog not in memory are dropped, typing events included.
        if (dialog == null) {
            LPMobileLog.w(TAG, "Events of unknown dialog " + dialogId + " skipped");
            return;
        }
        String brandId = dialog.getBrandId();
        String targetId = dialog.getTargetId();
        String consumerId = mController.amsUsers.getConsumerId(brandId);
        String socketUrl = mController.mAccountsController.getConnectionUrl(brandId);
        // The received event is recorded before shouldUpdateUI is asked, so the answer already
        // covers this batch.
        mController.mMessagingEventSubscriptionManager.onReceivedEvent(dialogId);
        boolean updateUI = mController.mMessagingEventSubscriptionManager.shouldUpdateUI(dialogId);

        ArrayList<ContentEventNotification> stored = new ArrayList<>();
        // -1 stays when no stored event has a sequence of 0 or more, and the dialog's sequence is
        // then left unchanged.
        int lastSequence = -1;
        boolean agentContent = false;
        for (ContentEventNotification change : changes) {
            if (change.event == null || change.event.type == null) {
                continue;
            }
            if (change.event.type == Event$Types.ChatStateEvent) {
                // Typing from the consumer's own id is ignored; any other originator is broadcast,
                // and typing is true only for COMPOSING.
                if (!TextUtils.equals(change.originatorId, consumerId)) {
                    Bundle extras = new Bundle();
                    extras.putString(EXTRA_DIALOG_ID, dialogId);
                    extras.putBoolean(EXTRA_IS_TYPING, change.event.chatState == ChatState.COMPOSING);
                    LocalBroadcast.sendBroadcast(BROADCAST_AGENT_TYPING, extras);
                }
                continue;
            }
            stored.add(change);
            lastSequence = Math.max(lastSequence, change.sequence);
            // Accept-status events and the consumer's own events never count as agent content;
            // events with a negative sequence are stored but don't count either.
            boolean isAgentContent = change.event.type != Event$Types.AcceptStatusEvent && !TextUtils.equals(change.originatorId, consumerId);
            if (isAgentContent && change.sequence >= 0) {
                agentContent = true;
                new DeliveryStatusUpdateCommand(socketUrl, targetId, dialogId, dialog.getConversationId(), change.sequence, DeliveryStatus.ACCEPT);
            }
        }
        // With only chat-state or empty events nothing is stored, and no sequence update or read
        // acknowledgement follows.
        if (stored.isEmpty()) {
            return;
        }
        // updateUI comes from the subscription manager, so messages can be stored without
        // refreshing the screen.
        mController.amsMessages.addMultipleMessages(stored, consumerId, brandId, targetId, dialogId, dialog.getConversationId(), updateUI).execute();
        if (lastSequence >= 0) {
            mController.amsDialogs.updateLastServerSequenceByDialogId(dialogId, lastSequence);
        }
        // Only for new agent content: a status coming back must not read again what is not yet marked READ
        if (agentContent) {
            mController.amsMessages.sendReadAckOnMessages(brandId, targetId, consumerId);
        }
    }
}
