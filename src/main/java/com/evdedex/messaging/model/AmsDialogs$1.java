/*
 * Finds the open or pending dialog for one brand. It checks the active dialog cached on the outer
 * AmsDialogs first and falls back to a database query. A database hit is written back into that
 * cache, so later calls skip the query. The result is that dialog, or null when none is found.
 */
package com.evdedex.messaging.model;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

import java.util.ArrayList;

class AmsDialogs$1 implements DataBaseCommand$QueryCommand {

    final AmsDialogs outer;
    final String brandId;

    @Override
    public Dialog query() {
        Dialog activeDialog = outer.mActiveDialog;
        if (activeDialog != null) {
            if (activeDialog.getBrandId().equals(brandId)) {
                // Return the active dialog only if open or pending. We shouldn't return a dialog
                // that was close.
                if (activeDialog.getState() == DialogState.OPEN || activeDialog.getState() == DialogState.PENDING) {
                    return activeDialog;
                } else {
                    // A cached dialog in any other state is not returned; the code falls through
                    // to the database query.
                    LPMobileLog.e("AmsDialogs", "queryActiveDialog: Impossible case! The active dialog is not open");
                }
            }
        }

        // The brand id is matched against target_id, and the OPEN and PENDING ordinals are bound
        // as strings; order by _id desc puts the most recently inserted match first.
        ArrayList<Dialog> dialogs = AmsDialogs.readDialogs(outer.getDB().query(null, "target_id=? and state in (?, ?) order by _id desc",
                new String[]{brandId, String.valueOf(DialogState.OPEN.ordinal()), String.valueOf(DialogState.PENDING.ordinal())}, null, null, null));

        if (dialogs.size() == 0) {
            LPMobileLog.d("AmsDialogs", "queryActiveDialog: Active dialog not found in DB");
            return null;
        }

        if (dialogs.size() > 1) {
            LPMobileLog.w("AmsDialogs", "queryActiveDialog: More than 1 open dialogs found in DB");
        }
        // With several matches, the row with the highest _id becomes the cached active dialog.
        outer.mActiveDialog = dialogs.get(0);
        return outer.mActiveDialog;
    }

    AmsDialogs$1(final AmsDialogs amsDialogs, String brandId) {
        this.outer = amsDialogs;
        this.brandId = brandId;
    }
}
