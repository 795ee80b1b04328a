/*
 * Deletes every stored message whose dialog belongs to one target id, logs how many rows went,
 * then tells the owning AmsMessages about the removal and returns the count.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

import java.util.Arrays;

class AmsMessages$28 implements DataBaseCommand$QueryCommand<Integer> {
    final AmsMessages amsMessages;
    final String targetId;

    AmsMessages$28(AmsMessages amsMessages, String targetId) {
        this.amsMessages = amsMessages;
        this.targetId = targetId;
    }

    @Override
    public Integer query() {
        String[] whereArgs = {this.targetId};
        // The subquery joins messages to dialogs on dialog id, so the single bound argument, the
        // target id, selects messages across all of that target's dialogs.
        int removed = this.amsMessages.getDB().removeAll("_id in (select m._id from messages m, dialogs d where d.target_id=? and d.dialog_id=m.dialogId)", whereArgs);
        LPMobileLog.d(AmsMessages.TAG, "clearAllMessages: removed: " + removed + " where: _id in (select m._id from messages m, dialogs d where d.target_id=? and d.dialog_id=m.dialogId), whereArgs: " + Arrays.toString(whereArgs));
        // Runs after the delete, even when zero rows were removed.
        this.amsMessages.updateMessagesRemoved(this.targetId);
        return removed;
    }
}
