/*
 * Saves one incoming message, choosing among inserting it, updating the stored row or leaving it,
 * then optionally notifies the UI. A message without an event id gets a generated one and is
 * matched on dialog id and server sequence. A message with an event id is looked up by it. When
 * the UI is updated, a positive row id reports a new message and -1 reports a change to an
 * existing one.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.UniqueID;

/**
 * Stores one message and returns its row id, or -1 when the row already existed.
 */
class AmsMessages$3 implements DataBaseCommand$QueryCommand<Long> {
    final AmsMessages amsMessages;
    final MessagingChatMessage message;
    final boolean updateUI;

    AmsMessages$3(AmsMessages amsMessages, MessagingChatMessage message, boolean updateUI) {
        this.amsMessages = amsMessages;
        this.message = message;
        this.updateUI = updateUI;
    }

    @Override
    public Long query() {
        long rowId;
        // Kept from before the event id is filled in, so the UI step can tell the id was generated
        // here.
        boolean isEmpty = TextUtils.isEmpty(this.message.getEventId());
        if (isEmpty) {
            LPMobileLog.i(AmsMessages.TAG, "Received new message without event id, generating new one.. ");
            this.message.setEventId(UniqueID.createUniqueMessageEventId());
            // A freshly generated id cannot match any stored row, so the existing message is found
            // by dialog id plus server sequence instead.
            rowId = this.amsMessages.getDB().insertOrUpdate(this.amsMessages.getContentValuesForMessage(this.message), this.amsMessages.getContentValuesForMessageUpdate(this.message), "dialogId = ? AND serverSequence = ?", new String[]{this.message.getDialogId(), String.valueOf(this.message.getServerSequence())});
            LPMobileLog.d(AmsMessages.TAG, "Insert or Update message: " + this.message + " rowId = " + rowId);
        } else {
            String[] projection = this.amsMessages.getProjection();
            String[] selectionArgs = {this.message.getEventId()};
            Cursor cursor = this.amsMessages.getDB().query(projection, "eventId = ?", selectionArgs, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                // The other branch closes the cursor in getContentValuesForMessageUpdate.
                if (cursor != null) {
                    cursor.close();
                }
                // No stored row has this event id, so a fresh row is inserted and its row id kept.
                rowId = this.amsMessages.getDB().insertWithOnConflict(this.amsMessages.getContentValuesForMessage(this.message));
                LPMobileLog.d(AmsMessages.TAG, "Adding message: " + this.message + " rowId = " + rowId);
            } else {
                // The returned values hold only what needs to change in the stored row; an empty
                // set means nothing differs.
                ContentValues values = this.amsMessages.getContentValuesForMessageUpdate(this.message, cursor);
                if (values.size() > 0) {
                    this.amsMessages.getDB().update(values, "eventId=?", new String[]{this.message.getEventId()});
                    // Set to -1 after an update, so the UI step treats it as a change, not a new
                    // message.
                    rowId = -1;
                    LPMobileLog.d(AmsMessages.TAG, "Adding message: This message was update with message: " + this.message + " rowId = " + rowId);
                } else {
                    LPMobileLog.d(AmsMessages.TAG, "Adding message: Skip add\\update this message since its already exist" + this.message + " rowId = -1");
                    rowId = -1;
                }
            }
        }
        if (this.updateUI) {
            if (rowId != -1) {
                // A new row is shown with -1L passed for the file row.
                this.amsMessages.getMessagesListener().onNewMessage(this.amsMessages.createFullMessageRow(rowId, this.message, -1L));
            } else {
                String eventId = this.message.getEventId();
                if (isEmpty) {
                    // The event id was generated locally, so look up the one stored for this message
                    LPMobileLog.d(AmsMessages.TAG, "Updating message that originally didn't have event id. ");
                    eventId = this.amsMessages.getEventIdForMessage(this.message.getDialogId(), this.message.getServerSequence());
                }
                // Skips the UI update when no event id could be found for the message.
                if (!TextUtils.isEmpty(eventId)) {
                    this.amsMessages.updateMessageByEventId(eventId);
                }
            }
        }
        return rowId;
    }
}
