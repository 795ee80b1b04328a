/*
 * Lists the open and pending dialogs of one conversation, newest row first by _id, read through
 * readDialogs.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

import java.util.ArrayList;

class AmsDialogs$23 implements DataBaseCommand$QueryCommand<ArrayList> {

    final AmsDialogs outer;
    final String conversationId;

    @Override
    public ArrayList query() {
        // The filter matches the brand-level active dialog lookup, so element 0 here is the most
        // recently inserted open or pending dialog.
        Cursor cursor = outer.getDB().query(null, "conversation_id=? " +
                "and state in (?, ?) " +
                "order by _id desc",
                new String[]{conversationId, String.valueOf(DialogState.OPEN.ordinal()), String.valueOf(DialogState.PENDING.ordinal())},
                null, null, null);
        return AmsDialogs.readDialogs(cursor);
    }

    AmsDialogs$23(final AmsDialogs amsDialogs, String conversationId) {
        this.outer = amsDialogs;
        this.conversationId = conversationId;
    }
}
