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
    final AmsMessages this$0;
    final MessagingChatMessage val$message;
    final boolean val$updateUI;

    AmsMessages$3(AmsMessages ams, MessagingChatMessage messagingChatMessage, boolean z) {
        this.this$0 = ams;
        this.val$message = messagingChatMessage;
        this.val$updateUI = z;
    }

    @Override
    public Long query() {
        long j;
        // This is recorded before an id is generated, so the UI step below still knows the event
        // id was created locally.
        boolean isEmpty = TextUtils.isEmpty(this.val$message.getEventId());
        if (isEmpty) {
            LPMobileLog.i(AmsMessages.TAG, "Received new message without event id, generating new one.. ");
            this.val$message.setEventId(UniqueID.createUniqueMessageEventId());
            // A freshly generated event id cannot match any stored row, so the row is matched on
            // dialog id and server sequence instead.
            StringBuilder sb = new StringBuilder();
            sb.append("dialogId");
            sb.append(" = ? AND ");
            sb.append("serverSequence");
            sb.append(" = ?");
            j = this.this$0.getDB().insertOrUpdate(this.this$0.getContentValuesForMessage(this.val$message), this.this$0.getContentValuesForMessageUpdate(this.val$message), sb.toString(), new String[]{this.val$message.getDialogId(), String.valueOf(this.val$message.getServerSequence())});
            LPMobileLog.d(AmsMessages.TAG, "Insert or Update message: " + this.val$message + " rowId = " + j);
        } else {
            String[] projection = this.this$0.getProjection();
            String[] strArr = {this.val$message.getEventId()};
            Cursor query = this.this$0.getDB().query(projection, "eventId = ?", strArr, null, null, null);
            // When no row has this event id, the message is inserted as new.
            if (query == null || query.getCount() <= 0) {
                // The other branch closes the cursor in getContentValuesForMessageUpdate.
                if (query != null) {
                    query.close();
                }
                j = this.this$0.getDB().insertWithOnConflict(this.this$0.getContentValuesForMessage(this.val$message));
                LPMobileLog.d(AmsMessages.TAG, "Adding message: " + this.val$message + " rowId = " + j);
            } else {
                ContentValues values = this.this$0.getContentValuesForMessageUpdate(this.val$message, query);
                // An empty set of values means the stored row already matches, so nothing is
                // written and the result is -1.
                if (values.size() > 0) {
                    this.this$0.getDB().update(values, "eventId=?", new String[]{String.valueOf(this.val$message.getEventId())});
                    j = -1;
                    LPMobileLog.d(AmsMessages.TAG, "Adding message: This message was update with message: " + this.val$message + " rowId = " + j);
                } else {
                    LPMobileLog.d(AmsMessages.TAG, "Adding message: Skip add\\update this message since its already exist" + this.val$message + " rowId = -1");
                    j = -1;
                }
            }
        }
        // Any result other than -1 is announced as a new message row. A result of -1 only
        // refreshes the row that already exists.
        if (this.val$updateUI) {
            if (j != -1) {
                this.this$0.getMessagesListener().onNewMessage(this.this$0.createFullMessageRow(j, this.val$message, -1L));
            } else {
                String eventId = this.val$message.getEventId();
                if (isEmpty) {
                    // The event id was generated locally, so look up the one stored for this message
                    LPMobileLog.d(AmsMessages.TAG, "Updating message that originally didn't have event id. ");
                    eventId = this.this$0.getEventIdForMessage(this.val$message.getDialogId(), this.val$message.getServerSequence());
                }
                // When no event id can be found, no refresh is attempted.
                if (!TextUtils.isEmpty(eventId)) {
                    this.this$0.updateMessageByEventId(eventId);
                }
            }
        }
        return Long.valueOf(j);
    }
}
