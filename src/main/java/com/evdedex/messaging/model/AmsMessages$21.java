/*
 * Runnable that sets one state on a single message row found by its _id, then refreshes that row.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.infra.log.LPMobileLog;

class AmsMessages$21
  implements Runnable
{
  final AmsMessages amsMessages;
  final MessagingChatMessage.MessageState state;
  final long messageRowId;

  AmsMessages$21(AmsMessages amsMessages, MessagingChatMessage.MessageState state, long messageRowId)
  {
    this.amsMessages = amsMessages;
    this.state = state;
    this.messageRowId = messageRowId;
  }
  
  public void run()
  {
    ContentValues values = new ContentValues();
    // The state is stored as its enum ordinal, as in the other status updates on the messages
    // table.
    values.put("status", this.state.ordinal());
    String rowId = String.valueOf(this.messageRowId);
    int updated = this.amsMessages.getDB().update(values, "_id=? ", new String[] { rowId });
    LPMobileLog.d(AmsMessages.TAG, "updateMessageState , rowId to update = " + this.messageRowId + ", updated = " + updated);
    // Called even when no row matched the id.
    this.amsMessages.updateMessageByRowIdOnDbThread(this.messageRowId);
  }
}
