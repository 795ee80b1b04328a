/*
 * Inserts a dialog's content values as a new row, broadcasts a state-update intent for it, and
 * returns the same dialog object it was given.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$11 implements DataBaseCommand$QueryCommand<Dialog> {

    final AmsDialogs outer;
    final Dialog dialog;

    @Override
    public Dialog query() {
        outer.getDB().insert(AmsDialogs.getContentValues(dialog));
        AmsDialogs.sendUpdateStateIntent(dialog);
        LPMobileLog.d("AmsDialogs", "Finished updating dialog with server id");
        return dialog;
    }

    AmsDialogs$11(final AmsDialogs amsDialogs, Dialog dialog) {
        this.outer = amsDialogs;
        this.dialog = dialog;
    }
}
