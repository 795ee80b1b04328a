package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

/**
 * Fetches the single stored message with a given event id, returning null when the query gives no
 * cursor; the cursor is closed in every case.
 */
class AmsMessages$30 implements DataBaseCommand$QueryCommand<MessagingChatMessage> {
    final AmsMessages amsMessages;
    final String eventId;

    AmsMessages$30(AmsMessages amsMessages, String eventId) {
        this.amsMessages = amsMessages;
        this.eventId = eventId;
    }

    @Override
    public MessagingChatMessage query() {
        Cursor cursor = null;
        try {
            cursor = this.amsMessages.getDB().query(this.amsMessages.getProjection(), "eventId = ?", new String[]{this.eventId}, null, null, null);
            if (cursor == null) {
                return null;
            }
            return AmsMessages.getSingleMessageFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
