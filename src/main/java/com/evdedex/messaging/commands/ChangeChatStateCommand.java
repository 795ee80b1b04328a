/*
 * Sends the given chat state over the socket for the active dialog, but only while that dialog is
 * OPEN. With no active dialog, or any other state, nothing is sent.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.socket.requests.ChatStateChangeRequest;

public class ChangeChatStateCommand implements Command {

    private final AmsDialogs mDialogs;
    private String mSocketUrl;
    private ChatState mState;

    public ChangeChatStateCommand(AmsDialogs dialogs, String brandID, String socketUrl, ChatState state) {
        this.mDialogs = dialogs;
        this.mSocketUrl = socketUrl;
        this.mState = state;
    }

    @Override
    public void execute() {

        final Dialog activeDialog = mDialogs.getActiveDialog();
        if (activeDialog != null) {
            // Only OPEN is handled; every other state falls to default and does nothing.
            switch (activeDialog.getState()) {
                case OPEN:
                    // The request pairs the stored socket URL and state with the active dialog's
                    // own dialog and conversation ids.
                    SocketManager.getInstance().send(new ChatStateChangeRequest(mSocketUrl, activeDialog.getDialogId(), activeDialog.getConversationId(), mState));
                    break;
                default:
                    break;
            }
        }
    }

}
