/*
 * Settles items left pending for the brand. Pending conversations and dialogs are marked failed
 * directly. The resend of pending messages is handed to a SynchronizedAmsConnectionUpdateCallback
 * tied to the connection controller. Success is reported right after the two mark calls, without
 * waiting for the resend.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.controller.ConnectionsController;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.SynchronizedAmsConnectionUpdateCallback;

public class HandlePendingMessagesTask extends BaseAmsSocketConnectionTask {

    AmsMessages amsMessages;
    private AmsConversations amsConversations;
    private AmsDialogs amsDialogs;
    private ConnectionsController mConnectionController;

    public HandlePendingMessagesTask(AmsMessages amsMessages, AmsConversations amsConversations,  AmsDialogs amsDialogs, ConnectionsController connectionsController){
        this.amsMessages = amsMessages;
        this.amsConversations = amsConversations;
        this.amsDialogs = amsDialogs;
        this.mConnectionController = connectionsController;
    }

    @Override
    public void execute() {
        LPMobileLog.d("HandlePendingMessagesTask", "Running mark all pending messages as failed task...");

        // The Runnable is passed to the wrapper, so the timing of resendAllPendingMessages depends
        // on SynchronizedAmsConnectionUpdateCallback rather than on this method.
        new SynchronizedAmsConnectionUpdateCallback(mConnectionController, mBrandId, new Runnable() {
            @Override
            public void run() {
                amsMessages.resendAllPendingMessages(mBrandId);
            }
        }).execute();

        amsConversations.markAllPendingConversationsAsFailed(mBrandId);
        amsDialogs.markPendingDialogsAsFailed(mBrandId);
        mCallback.onTaskSuccess();
    }
}
