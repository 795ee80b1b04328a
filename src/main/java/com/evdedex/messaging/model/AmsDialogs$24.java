/*
 * Returns every dialog of one conversation in any state, with no ordering requested. The result is
 * never null: a null cursor or null list becomes an empty list.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

import java.util.ArrayList;

class AmsDialogs$24 implements DataBaseCommand$QueryCommand<ArrayList> {

    final AmsDialogs outer;
    final String conversationId;

    @Override
    public ArrayList query() {
        String sql = "select * from dialogs where conversation_id = ?";
        Cursor cursor = outer.getDB().rawQuery(sql, conversationId);

        ArrayList dialogs = null;
        if (cursor != null) {
            dialogs = AmsDialogs.readDialogs(cursor);
        }
        return (dialogs == null) ? new ArrayList() : dialogs;
    }

    AmsDialogs$24(final AmsDialogs amsDialogs, String conversationId) {
        this.outer = amsDialogs;
        this.conversationId = conversationId;
    }
}
