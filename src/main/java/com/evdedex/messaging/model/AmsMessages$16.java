/*
 * Query that reports whether the last row of an unfiltered message query has a server sequence of
 * -4; an empty result gives false.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsMessages$16
  implements DataBaseCommand$QueryCommand<Boolean>
{
  final AmsMessages amsMessages;

  AmsMessages$16(AmsMessages amsMessages)
  {
    this.amsMessages = amsMessages;
  }
  
  public Boolean query()
  {
    Cursor cursor = this.amsMessages.getDB().query(null, null, null, null, null, null);
    try {
      // No sort order is passed, so "last" is whichever row the query returns last.
      cursor.moveToLast();
      if (cursor.getCount() == 0) {
        return false;
      }
      int serverSequence = cursor.getInt(cursor.getColumnIndex("serverSequence"));
      return serverSequence == -4;
    } finally {
      cursor.close();
    }
  }
}
