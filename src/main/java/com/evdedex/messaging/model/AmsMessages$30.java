package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

/**
 * Looks up one message by event id. Returns null when the cursor is null, otherwise whatever
 * getSingleMessageFromCursor yields.
 */
class AmsMessages$30 implements DataBaseCommand$QueryCommand<MessagingChatMessage> {
    final AmsMessages this$0;
    final String val$eventId;

    AmsMessages$30(AmsMessages ams, String str) {
        this.this$0 = ams;
        this.val$eventId = str;
    }

    @Override
    public MessagingChatMessage query() {
        Cursor cursor = null;
        try {
            cursor = this.this$0.getDB().query(this.this$0.getProjection(), "eventId = ?", new String[]{this.val$eventId}, null, null, null);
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
