/*
 * Asks the server over the socket to close a dialog, but only when the requested id matches the
 * currently active dialog, compared case-insensitively; otherwise it only logs an error. The
 * callback may be set before or after execute, because setCallback also forwards it to a request
 * that already exists.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.socket.requests.CloseDialogRequest;

public class CloseDialogCommand implements Command {

    private static final String TAG = CloseDialogCommand.class.getSimpleName();

    private final AmsDialogs mAmsDialogs;
    private String mSocketUrl;
    private String mDialogId;

    private ICallback callback;
    private CloseDialogRequest closeDialogRequest;

    public CloseDialogCommand(final AmsDialogs dialogs, String dialogId, String socketUrl) {
        this.mAmsDialogs = dialogs;
        this.mSocketUrl = socketUrl;
        mDialogId = dialogId;
    }

    @Override
    public void execute() {
        Dialog dialogToClose = mAmsDialogs.getActiveDialog();
        if (dialogToClose != null) {
            String dialogId = dialogToClose.getDialogId();
            // equalsIgnoreCase returns false for a null mDialogId, so that case takes the logging
            // branch.
            if (dialogId.equalsIgnoreCase(mDialogId)) {
                closeDialogRequest = new CloseDialogRequest(mSocketUrl, dialogId, dialogToClose.getConversationId(),
                        "Closed by Consumer");
                // The callback may still be null here; a later setCallback reaches the request
                // through the check below.
                closeDialogRequest.setCallback(callback);
                SocketManager.getInstance().send(closeDialogRequest);
            } else {
                LPMobileLog.e(TAG, "The dialog with this ID (" + mDialogId + ") is not an active dialog");
            }
        } else {
            LPMobileLog.e(TAG, "No open dialog found. Aborting resolve conversation command.");
        }
    }

    public CloseDialogCommand setCallback(ICallback callback) {
        this.callback = callback;
        // The request exists only after execute found a matching active dialog.
        if (closeDialogRequest != null) {
            closeDialogRequest.setCallback(callback);
        }
        // Returning this allows chaining, as in new CloseDialogCommand(dialogs, id,
        // url).setCallback(cb).execute().
        return this;
    }
}
