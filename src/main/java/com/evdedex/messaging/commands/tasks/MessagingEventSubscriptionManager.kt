/*
 * Keeps per-dialog subscription state for messaging events. addSubscription sends one
 * SubscribeMessagingEventsRequest per dialogId and marks that dialog as pending. On the first
 * event for a pending dialog, onReceivedEvent broadcasts success under MESSAGE_EVENT_COMPLETED
 * plus the dialogId and clears the pending flag. shouldUpdateUI hands back the dialog's updateUI
 * choice once and reports true from then on.
 */
package com.evdedex.messaging.commands.tasks

import android.os.Bundle
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.network.socket.SocketManager
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.requests.SubscribeMessagingEventsRequest

class MessagingEventSubscriptionManager {

    /**
     * Broadcast message events
     */
    companion object {
        val MESSAGE_EVENT_COMPLETED = "MESSAGE_EVENT_COMPLETED"
        val SUCCESS = "TASK_SUCCESS"
        val ERROR_MESSAGE = "TASK_ERROR_MESSAGE"


        /**
         * Broadcasts a failure under MESSAGE_EVENT_COMPLETED plus the conversationId and changes
         * no subscription state.
         */
        fun onError(conversationId: String) {
            val data = Bundle()
            data.putBoolean(SUCCESS, false)
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + conversationId, data)

        }
    }

    private val subscribedDialogs = HashMap<String, Boolean>()

    private val subscribedDialogUIUpdate = HashMap<String, Boolean>()

    fun addSubscription(controller: Messaging, brandID: String, conversationId: String, dialogId: String, fromSeq: Int, updateUI: Boolean){
        var startFrom = fromSeq
        // Only -1 is mapped to 0; any other value, including other negatives, is sent as given.
        if (fromSeq == -1) startFrom = 0

        val connectionUrl = controller.mAccountsController.getConnectionUrl(brandID)
        // Nothing is recorded here, so a later call for the same dialog can still subscribe.
        if (connectionUrl == null) {
            LPMobileLog.w("SubscriptionManager", "The brand (wih ID: $brandID) has no connection URL!")
            return
        }

        // A dialog counts as subscribed once it has any entry, even false after an event. Repeat
        // calls therefore send no second request until clearAllSubscriptions runs.
        if (!subscribedDialogs.containsKey(dialogId)) {
            LPMobileLog.w("SubscriptionManager", "Adding subscription for dialogId: $dialogId from seq: $startFrom")
            subscribedDialogs[dialogId] = true
            subscribedDialogUIUpdate[dialogId] = updateUI
            val request = SubscribeMessagingEventsRequest(connectionUrl, conversationId, dialogId, startFrom)
            SocketManager.getInstance().send(request)
        } else {
            LPMobileLog.w("SubscriptionManager", "Already added subscription for dialogId: $dialogId Subscription already exists!")
        }
    }

    fun clearAllSubscriptions() {
        // Only the pending map is cleared; the UI flags in subscribedDialogUIUpdate remain.
        subscribedDialogs.clear()
    }

    fun onReceivedEvent(dialogId: String): Boolean {
        // Unknown dialogs read as false, so their events broadcast nothing and return false.
        val isDialogSubscribed = subscribedDialogs[dialogId] ?: false
        if (isDialogSubscribed) {
            LPMobileLog.w("SubscriptionManager", "onReceivedEvent! sending intent notification received for dialogId: $dialogId")
            val data = Bundle()
            data.putBoolean(SUCCESS, true)
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + dialogId, data)
            // The entry is set to false, not removed, so later events return false while the
            // dialog still blocks resubscribing.
            subscribedDialogs[dialogId] = false
        }
        return isDialogSubscribed
    }

    /**
     * Use this in order to decide if to update via UI or not. If update by UI - return true and update the list to "yes"
     */
    fun shouldUpdateUI(dialogId: String): Boolean {
        val result = subscribedDialogUIUpdate[dialogId]
        // Example: a dialog added with updateUI false returns false on the first call and true
        // after that. An unknown dialog also returns false once, then true.
        subscribedDialogUIUpdate[dialogId] = true
        return result ?: false
    }

}
