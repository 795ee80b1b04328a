package com.evdedex.messaging.model;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.infra.database.transaction_helper.SQLiteCommand$SQLiteCommandListener;
import com.evdedex.infra.log.LPMobileLog;

/**
 * Called when storing a publish message finishes; on a real insert it records the message's file
 * against the new row.
 */
class AmsMessages$5$1 implements SQLiteCommand$SQLiteCommandListener {
    final AmsMessages$5 outer;
    final BasePublishMessage publishMessage;

    AmsMessages$5$1(AmsMessages$5 outer, BasePublishMessage publishMessage) {
        this.outer = outer;
        this.publishMessage = publishMessage;
    }

    @Override
    public void onInsertComplete(long rowId) {
        // -1 means the message matched an existing row and was updated, so no file row is added.
        if (rowId == -1) {
            LPMobileLog.d(AmsMessages.TAG, "onInsertComplete: message was updated on DB (and not inserted). No need to add the file to DB");
            return;
        }
        // Casts to FilePublishMessage, so this listener must only be attached to file messages,
        // otherwise a ClassCastException is thrown.
        this.outer.amsMessages.addFileFromPublishMessageToDB(rowId, "onInsertComplete", (FilePublishMessage) this.publishMessage, this.outer.targetId);
    }
}
