/*
 * Looks up a dialog by id. It returns the in-memory map entry when present and otherwise reads the
 * database row matching both target id and dialog id.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsDialogs$2 implements DataBaseCommand$QueryCommand<Dialog> {

    final AmsDialogs outer;
    final String dialogId;
    final String targetId;

    @Override
    public Dialog query() {
        // A cache hit skips the target id check, so a cached dialog is returned whatever its
        // target.
        Dialog dialog = (Dialog) outer.mDialogsByDialogId.get(dialogId);
        if (dialog != null) {
            return dialog;
        }

        Cursor cursor = outer.getDB().query(null, "target_id=? " +
                "and dialog_id=? ", new String[]{targetId, dialogId}, null, null, null);

        return outer.readDialog(cursor);
    }

    AmsDialogs$2(final AmsDialogs amsDialogs, String dialogId, String targetId) {
        this.outer = amsDialogs;
        this.dialogId = dialogId;
        this.targetId = targetId;
    }
}
