/*
 * Query that deletes the target's messages in CLOSE dialogs, together with messages under the
 * welcome dialog id. It then calls updateMessagesRemoved for the target and returns the number of
 * rows deleted.
 */
package com.evdedex.messaging.model;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

import java.util.Arrays;

class AmsMessages$27
  implements DataBaseCommand$QueryCommand<Integer>
{
  final AmsMessages amsMessages;
  final String targetId;

  AmsMessages$27(AmsMessages amsMessages, String targetId)
  {
    this.amsMessages = amsMessages;
    this.targetId = targetId;
  }
  
  public Integer query()
  {
    // AND binds before OR, so a message is selected either when its dialog belongs to the target
    // and is CLOSE, or when its dialogId equals KEY_WELCOME_DIALOG_ID.
    String whereClause = "_id in (select m._id from messages m, dialogs d where d.target_id=? and d.state=? and d.dialog_id=m.dialogId or m.dialogId=?)";
    String[] whereArgs = { this.targetId, String.valueOf(DialogState.CLOSE.ordinal()), "KEY_WELCOME_DIALOG_ID" };
    int removed = this.amsMessages.getDB().removeAll(whereClause, whereArgs);
    LPMobileLog.d(AmsMessages.TAG, "clearMessagesOfClosedConversations: removed: " + removed + " where: " + whereClause + ", whereArgs: " + Arrays.toString(whereArgs));
    // Called even when nothing was removed.
    this.amsMessages.updateMessagesRemoved(this.targetId);
    return removed;
  }
}
