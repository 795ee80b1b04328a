/*
 * Query that deletes the last row of an unfiltered message query unless it is also the first, so a
 * single row is left in place.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsMessages$18
  implements DataBaseCommand$QueryCommand<Void>
{
  final AmsMessages amsMessages;

  AmsMessages$18(AmsMessages amsMessages)
  {
    this.amsMessages = amsMessages;
  }
  
  public Void query()
  {
    Cursor cursor = this.amsMessages.getDB().query(null, null, null, null, null, null);
    int firstRowId;
    int lastRowId;
    try {
      // Both ids come from one cursor and are compared after it closes; with first id 5 and last
      // id 9, row 9 is removed.
      cursor.moveToFirst();
      firstRowId = cursor.getInt(cursor.getColumnIndex("_id"));
      cursor.moveToLast();
      lastRowId = cursor.getInt(cursor.getColumnIndex("_id"));
    } finally {
      cursor.close();
    }
    if (firstRowId != lastRowId) {
      this.amsMessages.getDB().removeAll("_id=?", new String[] { String.valueOf(lastRowId) });
    }
    return null;
  }
}
