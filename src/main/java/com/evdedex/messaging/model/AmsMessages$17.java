/*
 * Query that overwrites the last row of an unfiltered message query with the contents of the given
 * message, matching that row by _id.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsMessages$17
  implements DataBaseCommand$QueryCommand<Void>
{
  final AmsMessages amsMessages;
  final MessagingChatMessage message;

  AmsMessages$17(AmsMessages amsMessages, MessagingChatMessage message)
  {
    this.amsMessages = amsMessages;
    this.message = message;
  }
  
  public Void query()
  {
    Cursor cursor = this.amsMessages.getDB().query(null, null, null, null, null, null);
    String lastRowId;
    try {
      cursor.moveToLast();
      // The row id is read as an int and turned into a string so it can be bound to the _id=?
      // clause below.
      lastRowId = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
    } finally {
      cursor.close();
    }
    // Runs after the cursor is closed; the new column values come from
    // getContentValuesForMessageUpdate.
    this.amsMessages.getDB().update(this.amsMessages.getContentValuesForMessageUpdate(this.message), "_id=?", new String[] { lastRowId });
    return null;
  }
}
