/*
 * Forwards a dialog query result to saveMessages on the outer AmsDialogs, along with the messages,
 * flags and callback captured at construction.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;

import java.util.ArrayList;

class AmsDialogs$26 implements DataBaseCommand$QueryCallback<Dialog> {

    final AmsDialogs outer;
    final ArrayList messagesResult;
    final boolean beforeAlreadyExistMessages;
    final boolean shouldUpdateUI;
    final ICallback callback;

    @Override
    public void onResult(Dialog dialog) {
        // A null dialog is dropped: saveMessages is not called and the callback receives neither
        // success nor error from this path.
        if (dialog != null) {
            outer.saveMessages(dialog, messagesResult, beforeAlreadyExistMessages, shouldUpdateUI, callback);
        }
    }

    AmsDialogs$26(final AmsDialogs amsDialogs, ArrayList messagesResult, boolean beforeAlreadyExistMessages, boolean shouldUpdateUI, ICallback callback) {
        this.outer = amsDialogs;
        this.messagesResult = messagesResult;
        this.beforeAlreadyExistMessages = beforeAlreadyExistMessages;
        this.shouldUpdateUI = shouldUpdateUI;
        this.callback = callback;
    }
}
