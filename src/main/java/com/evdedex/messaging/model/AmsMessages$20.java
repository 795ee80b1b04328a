/*
 * Query that assigns a dialog id to one message row, chosen by its row id, then refreshes that row
 * on the database thread.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

class AmsMessages$20
  implements DataBaseCommand$QueryCommand<Void>
{
  final AmsMessages amsMessages;
  final String dialogId;
  final long messageRowId;

  AmsMessages$20(AmsMessages amsMessages, String dialogId, long messageRowId)
  {
    this.amsMessages = amsMessages;
    this.dialogId = dialogId;
    this.messageRowId = messageRowId;
  }
  
  public Void query()
  {
    ContentValues values = new ContentValues();
    values.put("dialogId", this.dialogId);
    // The long row id is bound as a string for the _id=? clause.
    String rowId = String.valueOf(this.messageRowId);
    int updated = this.amsMessages.getDB().update(values, "_id=? ", new String[] { rowId });
    LPMobileLog.d(AmsMessages.TAG, "updateMessageDialogServerIdAndTime , rowId to update = " + this.messageRowId + ", updated = " + updated);
    // The refresh is by row id rather than event id, so it targets exactly the row just updated,
    // even when no row matched.
    this.amsMessages.updateMessageByRowIdOnDbThread(this.messageRowId);
    return null;
  }
}
