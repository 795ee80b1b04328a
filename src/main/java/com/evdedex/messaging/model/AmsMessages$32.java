package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

/**
 * Reads a message again by its row id and tells the listener it changed, pairing the message with
 * the given file row.
 */
class AmsMessages$32 implements DataBaseCommand$QueryCommand<Void> {
    final AmsMessages this$0;
    final long val$fileRowId;
    final long val$messageRowId;

    AmsMessages$32(AmsMessages ams, long j, long j2) {
        this.this$0 = ams;
        this.val$messageRowId = j;
        this.val$fileRowId = j2;
    }

    @Override
    public Void query() {
        MessagingChatMessage messageByRowIdOnDbThread = this.this$0.getMessageByRowIdOnDbThread(this.val$messageRowId);
        AmsMessages amsMessages = this.this$0;
        amsMessages.getMessagesListener().onUpdateMessage(amsMessages.createFullMessageRow(this.val$messageRowId, messageByRowIdOnDbThread, this.val$fileRowId));
        return null;
    }
}
