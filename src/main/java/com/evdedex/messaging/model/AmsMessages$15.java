/*
 * Query that reports whether any message row has a server sequence of -4.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

class AmsMessages$15
  implements DataBaseCommand$QueryCommand<Boolean>
{
  final AmsMessages amsMessages;

  AmsMessages$15(AmsMessages amsMessages)
  {
    this.amsMessages = amsMessages;
  }
  
  public Boolean query()
  {
    boolean exists = false;
    // Only the _id column is fetched, and -4 is bound as a string argument.
    Cursor cursor = this.amsMessages.getDB().query(new String[] { "_id" }, "serverSequence = ?", new String[] { String.valueOf(-4) }, null, null, null);
    if (cursor != null) {
      try
      {
        // Only the first matching row is checked, and its _id must also differ from -1 for the
        // answer to be true.
        if ((cursor.moveToFirst()) && (cursor.getLong(cursor.getColumnIndex("_id")) != -1L)) {
          exists = true;
        }
      }
      finally
      {
        cursor.close();
      }
    }
    LPMobileLog.d(AmsMessages.TAG, "isFirstMessageExists = " + exists);
    return exists;
  }
}
