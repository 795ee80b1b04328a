/*
 * Handles conversation-change notifications of a subscription. handle maps the subscription to its
 * brand, turns each UPSERT change into a ConversationData and passes it to handleConversation.
 * handleConversation updates the conversation, then walks its dialogs: closed dialogs go through
 * AmsDialogs' closed-dialog update, and other dialogs are created or updated. Open dialogs also
 * get an agent profile request when their agent changed and a messaging-event subscription. The
 * last update time and the first-notification flag are written back to the connection controller
 * after the loop.
 */
package com.evdedex.messaging.network.socket;

import android.text.TextUtils;

import com.evdedex.api.response.events.ExConversationChangeNotification;
import com.evdedex.api.response.events.ExConversationChangeNotification$Body;
import com.evdedex.api.response.model.Change;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.http.AgentProfileRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Applies the conversation changes of a subscription to the conversations and dialogs: new,
 * updated and closed dialogs (with the CSAT decision), TTR changes and agent changes.
 */
public class ExConversationChangeNotificationResponseHandler extends BaseResponseHandler {

    private static final String TAG = "ExConversationChangeNotificationResponseHandler";

    private final Messaging mController;

    public ExConversationChangeNotificationResponseHandler(Messaging controller) {
        mController = controller;
    }

    @Override
    public String getAPIResponseType() {
        return ExConversationChangeNotification.getType();
    }

    @Override
    protected ExConversationChangeNotification parse(JSONObject jsonObject) throws JSONException {
        return new ExConversationChangeNotification(jsonObject);
    }

    @Override
    protected boolean handle(Object response) {
        ExConversationChangeNotification$Body body = ((ExConversationChangeNotification) response).getBody();
        String subscriptionId = body.getSubscriptionId();
        String brandId = mController.mConnectionController.getBrandIDForSubscription(subscriptionId);
        // A subscription with no brand is logged and still reported as handled (true).
        if (brandId == null) {
            LPMobileLog.w(TAG, "Got changes of an unknown subscription: " + subscriptionId);
            return true;
        }
        // The first notification after subscribing brings the stored history: its closes are
        // not shown to the user.
        boolean firstNotification = mController.mConnectionController.isFirstNotificationAfterSubscribe(brandId);
        long lastUpdateTime = 0;
        for (Change change : body.getChanges()) {
            // Null entries and any change type other than "UPSERT" are skipped without touching
            // lastUpdateTime.
            if (change == null || !"UPSERT".equals(change.type)) {
                continue;
            }
            // Keeps the newest time among the applied changes, e.g. changes at 100 and 250 leave
            // 250.
            lastUpdateTime = Math.max(lastUpdateTime, change.lastUpdateTime);
            // The brand id is passed as both target id and brand id; notifyUI is false only for
            // the first notification.
            handleConversation(new ConversationData(brandId, brandId, change.result), brandId, !firstNotification);
        }
        // Skipped when no UPSERT carried a positive time, so the stored value is never set back to
        // 0.
        if (lastUpdateTime > 0) {
            mController.mConnectionController.setLastUpdateTime(subscriptionId, lastUpdateTime);
        }
        if (firstNotification) {
            mController.mConnectionController.setFirstNotificationAfterSubscribe(brandId, false);
        }
        return true;
    }

    private void handleConversation(ConversationData data, String brandId, boolean notifyUI) {
        LPMobileLog.d(TAG, "Conversation change: " + data.conversationId + ", state: " + data.state);
        AmsDialogs amsDialogs = mController.amsDialogs;
        // The conversation is updated before its dialogs are looked at.
        mController.amsConversations.updateConversation(data);
        for (Dialog dialog : (ArrayList<Dialog>) AmsDialogs.extractDialogs(data)) {
            Dialog dialogInMemory = amsDialogs.getDialogById(dialog.getDialogId());
            if (dialog.isClosed()) {
                // A close is applied only once: a dialog already closed in memory is skipped on
                // repeated notifications.
                if (dialogInMemory == null || !dialogInMemory.isClosed()) {
                    amsDialogs.updateClosedDialog(data, dialog, notifyUI).execute();
                }
                continue;
            }
            // Stays null for a new dialog, so any non-empty assigned agent counts as a change and
            // triggers a profile request.
            String previousAgentId = null;
            if (dialogInMemory == null) {
                amsDialogs.createNewCurrentDialog(dialog);
            } else {
                previousAgentId = dialogInMemory.getAssignedAgentId();
                amsDialogs.updateDialogDatabase(dialog, data);
            }
            // Pending dialogs are stored but get no profile request and no event subscription.
            if (dialog.isOpen()) {
                String agentId = dialog.getAssignedAgentId();
                if (!TextUtils.isEmpty(agentId) && !agentId.equals(previousAgentId)) {
                    new AgentProfileRequest(mController, brandId, agentId, dialog.getDialogId(), true).execute();
                }
                // A dialog not yet in memory subscribes with -1, the value that marks messages
                // never fetched.
                int lastServerSequence = dialogInMemory == null ? -1 : dialogInMemory.getLastServerSequence();
                mController.mMessagingEventSubscriptionManager.addSubscription(mController, brandId,
                        dialog.getConversationId(), dialog.getDialogId(), lastServerSequence, true);
            }
        }
    }
}
