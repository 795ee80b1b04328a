/*
 * Query that returns the earliest message timestamp in the messages table, falling back to the
 * current time.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

class AmsMessages$14
  implements DataBaseCommand$QueryCommand<Long>
{
  final AmsMessages amsMessages;

  AmsMessages$14(AmsMessages amsMessages)
  {
    this.amsMessages = amsMessages;
  }
  
  public Long query()
  {
    String query = "SELECT MIN( timeStamp) AS MIN_TIME FROM messages";
    Cursor cursor = this.amsMessages.getDB().rawQuery(query);
    // This default is kept when the cursor is null, when no row is read, or when the minimum is
    // zero or less.
    Long oldestTimestamp = System.currentTimeMillis();
    if (cursor != null) {
      try
      {
        if (cursor.moveToFirst())
        {
          // The column is read by the MIN_TIME alias given in the query above.
          long minTime = cursor.getLong(cursor.getColumnIndex("MIN_TIME"));
          if (minTime > 0L) {
            oldestTimestamp = minTime;
          }
        }
      }
      finally
      {
        cursor.close();
      }
    }
    LPMobileLog.d(AmsMessages.TAG, "getTimeOfFirstMessage , oldestTimestamp = " + oldestTimestamp);
    return oldestTimestamp;
  }
}
