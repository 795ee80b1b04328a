/*
 * Completes a message save by passing the parent AmsDialogs$27's dialog to its callback's
 * onSuccess. It then logs how many messages were saved for that dialog id.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$27$1 implements DataBaseCommand$QueryCallback<Void> {

    final AmsDialogs$27 outer;

    @Override
    public void onResult(Void aVoid) {
        outer.callback.onSuccess(outer.dialog);
        LPMobileLog.d("AmsDialogs", "Finished saving " + outer.messagesResult.size() + " messages for dialog id " + outer.dialog.getDialogId());
    }

    AmsDialogs$27$1(final AmsDialogs$27 parent) {
        this.outer = parent;
    }
}
