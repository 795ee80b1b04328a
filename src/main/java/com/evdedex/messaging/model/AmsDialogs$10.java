/*
 * Advances a dialog's stored last server sequence only when the new value follows the stored one
 * by exactly the given gap. It returns whether a row changed. On false the stored value is read
 * back, but only for logging.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$10 implements DataBaseCommand$QueryCommand<Boolean> {

    final AmsDialogs outer;
    final int serverSequence;
    final int sequenceGap;
    final String dialogId;
    final Dialog dialog;
    final boolean updateUI;

    @Override
    public Boolean query() {
        ContentValues cv = new ContentValues();
        cv.put("last_server_sequence", serverSequence);
        // This acts as a compare-and-set in SQL. For example, stored 5 with gap 2 and new value 7
        // matches, while stored 4 does not. The gap and the new value are concatenated into the
        // SQL text, not bound as arguments.
        String whereCondition = "dialog_id=? and " +
                "last_server_sequence" + "+" + sequenceGap + " = " + serverSequence;
        String[] args = new String[]{dialogId};
        int updatedRows = outer.getDB().update(cv, whereCondition, args);
        LPMobileLog.d("AmsDialogs", "update sequence " + serverSequence + " for " + dialogId + ". gap = " + sequenceGap +
                ". updated rows = " + updatedRows);
        // The state intent is sent whether or not the update matched.
        if (dialog != null && updateUI) {
            AmsDialogs.sendUpdateStateIntent(dialog);
        }
        if (updatedRows > 0) {
            return true;
        } else {
            // The cursor is only inspected for the log message, and false is returned even when no
            // row exists for the id.
            Cursor cursor = outer.getDB().rawQuery("select last_server_sequence from dialogs where dialog_id =?", args);
            if (cursor.moveToFirst()) {
                LPMobileLog.d("AmsDialogs", "No rows updated! last sequence stored in db : " + cursor.getInt(cursor.getColumnIndex("last_server_sequence")));
            }
            cursor.close();
            return false;
        }

    }

    AmsDialogs$10(final AmsDialogs amsDialogs, int serverSequence, int sequenceGap, String dialogId, Dialog dialog, boolean updateUI) {
        this.outer = amsDialogs;
        this.serverSequence = serverSequence;
        this.sequenceGap = sequenceGap;
        this.dialogId = dialogId;
        this.dialog = dialog;
        this.updateUI = updateUI;
    }
}
