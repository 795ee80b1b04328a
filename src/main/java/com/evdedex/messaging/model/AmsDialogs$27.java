/*
 * Stores the fetched messages of a dialog once the earlier write has finished. It tags them with
 * the consumer id of the dialog's brand and with the dialog's target, dialog and conversation ids.
 * The reporting step, AmsDialogs$27$1, is attached to the same command before it is executed.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.messaging.Messaging;

import java.util.ArrayList;

/**
 * Runs after the dialog's last server sequence is written. It stores the fetched messages of the
 * dialog; AmsDialogs$27$1 then reports the dialog to the callback.
 */
class AmsDialogs$27 implements DataBaseCommand$QueryCallback<Boolean> {

    final AmsDialogs outer;
    final ArrayList messagesResult;
    final boolean shouldUpdateUI;
    final ICallback callback;
    final Dialog dialog;

    @Override
    public void onResult(Boolean updated) {
        Messaging controller = outer.mController;
        // The consumer id is what AmsMessages$5 compares originators against to tell the
        // consumer's own events from the agent's.
        controller.amsMessages.addMultipleMessages(messagesResult, controller.amsUsers.getConsumerId(dialog.getBrandId()),
                dialog.getBrandId(), dialog.getTargetId(), dialog.getDialogId(), dialog.getConversationId(), shouldUpdateUI)
                .setPostQueryOnBackground(new AmsDialogs$27$1(this))
                .execute();
    }

    AmsDialogs$27(final AmsDialogs amsDialogs, ArrayList messagesResult, boolean shouldUpdateUI, ICallback callback, Dialog dialog) {
        this.outer = amsDialogs;
        this.messagesResult = messagesResult;
        this.shouldUpdateUI = shouldUpdateUI;
        this.callback = callback;
        this.dialog = dialog;
    }
}
