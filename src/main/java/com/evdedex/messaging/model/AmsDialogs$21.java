/*
 * Inserts a newly created current dialog, then sends a state-update intent and a new-dialog intent
 * for it, in that order.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$21 implements Runnable {

    final AmsDialogs outer;
    final Dialog dialog;

    @Override
    public void run() {
        outer.getDB().insert(AmsDialogs.getContentValues(dialog));
        LPMobileLog.i("AmsDialogs", "Created new current dialog with ID: " + dialog.getDialogId());
        AmsDialogs.sendUpdateStateIntent(dialog);
        AmsDialogs.sendUpdateNewDialogIntent(dialog);
    }

    AmsDialogs$21(final AmsDialogs amsDialogs, Dialog dialog) {
        this.outer = amsDialogs;
        this.dialog = dialog;
    }
}
