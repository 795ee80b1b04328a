/*
 * Reads one dialog by dialog id with a raw select and builds it through readDialog; a null cursor
 * yields null.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsDialogs$13 implements DataBaseCommand$QueryCommand<Dialog> {

    final AmsDialogs outer;
    final String dialogId;

    @Override
    public Dialog query() {
        String sql = "select * from dialogs where dialog_id = ?";
        // The id is passed as a bound argument for the placeholder.
        Cursor cursor = outer.getDB().rawQuery(sql, dialogId);

        if (cursor != null) {
            return outer.readDialog(cursor);
        }
        return null;
    }

    AmsDialogs$13(final AmsDialogs amsDialogs, String dialogId) {
        this.outer = amsDialogs;
        this.dialogId = dialogId;
    }
}
