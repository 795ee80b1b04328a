/*
 * Query that returns the server sequences of one dialog's messages, largest first, as an int
 * array, or null when the cursor is null.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsMessages$24
  implements DataBaseCommand$QueryCommand<int[]>
{
  final AmsMessages amsMessages;
  final String dialogId;

  AmsMessages$24(AmsMessages amsMessages, String dialogId)
  {
    this.amsMessages = amsMessages;
    this.dialogId = dialogId;
  }
  
  public int[] query()
  {
    String query = "SELECT serverSequence FROM messages WHERE dialogId = ?  ORDER BY serverSequence DESC";
    Cursor cursor = this.amsMessages.getDB().rawQuery(query, new String[] { this.dialogId });
    if (cursor != null) {
      try
      {
        // Sized from the row count so each row fills the slot at its cursor position; a dialog
        // with no messages gives a zero-length array, not null.
        int[] sequences = new int[cursor.getCount()];
        if (cursor.moveToFirst()) {
          do
          {
            sequences[cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("serverSequence"));
          } while (cursor.moveToNext());
        }
        // Returning inside try still runs the finally block, so the cursor is closed before the
        // caller gets the array.
        return sequences;
      }
      finally
      {
        cursor.close();
      }
    }
    return null;
  }
}
