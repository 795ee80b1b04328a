/*
 * Query that moves every message from a temporary dialog id to the server's dialog id, then
 * refreshes all messages of that dialog.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

class AmsMessages$19
  implements DataBaseCommand$QueryCommand<Void>
{
  final AmsMessages amsMessages;
  final String serverDialogId;
  final String tempDialogId;

  AmsMessages$19(AmsMessages amsMessages, String serverDialogId, String tempDialogId)
  {
    this.amsMessages = amsMessages;
    this.serverDialogId = serverDialogId;
    this.tempDialogId = tempDialogId;
  }
  
  public Void query()
  {
    ContentValues values = new ContentValues();
    values.put("dialogId", this.serverDialogId);
    // Matches on the temporary id only, so rows already under the server id are untouched; zero
    // matches still lead to the refresh below.
    int updated = this.amsMessages.getDB().update(values, "dialogId=? ", new String[] { this.tempDialogId });
    LPMobileLog.d(AmsMessages.TAG, "updateMessagesConversationServerID , updatedRows = " + updated);
    // Refreshes by the server id, because after the update the moved rows live under that id.
    this.amsMessages.updateAllMessagesForDialog(this.serverDialogId);
    return null;
  }
}
