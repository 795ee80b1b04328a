package com.evdedex.messaging.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

import java.util.ArrayList;

class AmsMessages$29 implements DataBaseCommand$QueryCommand<ArrayList<MessagingChatMessage>> {
    final AmsMessages amsMessages;
    final String dialogId;

    AmsMessages$29(AmsMessages amsMessages, String dialogId) {
        this.amsMessages = amsMessages;
        this.dialogId = dialogId;
    }

    @Override
    public ArrayList<MessagingChatMessage> query() {
        // An empty or null dialog id gives an empty list with no query, while a null cursor below
        // gives null, so callers must handle both results.
        if (TextUtils.isEmpty(this.dialogId)) {
            LPMobileLog.w(AmsMessages.TAG, "getMessagesByDialogId - dialogId is empty");
            return new ArrayList<>();
        }
        Cursor cursor = null;
        try {
            // Message types are stored as enum ordinals, so the excluded types are bound as their
            // ordinal strings; reordering that enum changes which rows match.
            String[] selectionArgs = {this.dialogId, String.valueOf(MessagingChatMessage.MessageType.SYSTEM_RESOLVED.ordinal()), String.valueOf(MessagingChatMessage.MessageType.SYSTEM_DIALOG_RESOLVED.ordinal())};
            cursor = this.amsMessages.getDB().query(this.amsMessages.getProjection(), "dialogId = ? AND type != ? AND type != ?", selectionArgs, null, null, null);
            if (cursor == null) {
                return null;
            }
            return AmsMessages.getMessagesFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
