package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

import java.util.Arrays;

/**
 * Deletes every message that belongs to any dialog of the given target, then returns the number of
 * deleted rows.
 */
class AmsMessages$28 implements DataBaseCommand$QueryCommand<Integer> {
    final AmsMessages this$0;
    final String val$targetId;

    AmsMessages$28(AmsMessages ams, String str) {
        this.this$0 = ams;
        this.val$targetId = str;
    }

    @Override
    public Integer query() {
        String[] strArr = {this.val$targetId};
        int removeAll = this.this$0.getDB().removeAll("_id in (select m._id from messages m, dialogs d where d.target_id=? and d.dialog_id=m.dialogId)", strArr);
        LPMobileLog.d(AmsMessages.TAG, "clearAllMessages: removed: " + removeAll + " where: _id in (select m._id from messages m, dialogs d where d.target_id=? and d.dialog_id=m.dialogId), whereArgs: " + Arrays.toString(strArr));
        // This is called only after the delete has run, and it gets the same target id.
        this.this$0.updateMessagesRemoved(this.val$targetId);
        return Integer.valueOf(removeAll);
    }
}
