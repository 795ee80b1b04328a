package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

/**
 * Rereads a message by its row id on the database thread and passes the listener an update that
 * also carries the file row id.
 */
class AmsMessages$32 implements DataBaseCommand$QueryCommand<Void> {
    final AmsMessages amsMessages;
    final long fileRowId;
    final long messageRowId;

    /**
     * Takes the message row id first and the file row id second.
     */
    AmsMessages$32(AmsMessages amsMessages, long messageRowId, long fileRowId) {
        this.amsMessages = amsMessages;
        this.messageRowId = messageRowId;
        this.fileRowId = fileRowId;
    }

    @Override
    public Void query() {
        MessagingChatMessage message = this.amsMessages.getMessageByRowIdOnDbThread(this.messageRowId);
        this.amsMessages.getMessagesListener().onUpdateMessage(this.amsMessages.createFullMessageRow(this.messageRowId, message, this.fileRowId));
        return null;
    }
}
