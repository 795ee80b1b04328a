package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

/**
 * Finds the row id of the message with a given event id. It returns -1 when the query gives no
 * cursor, no row matches, or any exception is thrown.
 */
class AmsMessages$31 implements DataBaseCommand$QueryCommand<Long> {
    final AmsMessages amsMessages;
    final String eventId;

    AmsMessages$31(AmsMessages amsMessages, String eventId) {
        this.amsMessages = amsMessages;
        this.eventId = eventId;
    }

    @Override
    public Long query() {
        Cursor cursor = null;
        try {
            try {
                cursor = this.amsMessages.getDB().query(new String[]{"_id"}, "eventId = ?", new String[]{this.eventId}, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return -1L;
                }
                return cursor.getLong(cursor.getColumnIndex("_id"));
            } catch (Exception unused) {
                return -1L;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
