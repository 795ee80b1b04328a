/*
 * Query that searches message text and sender first names for a substring and returns at most one
 * hit per brand. It groups by brand with the largest timestamp, and SQLite takes the other
 * selected columns from that newest matching row.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

import java.util.ArrayList;
import java.util.List;

class AmsMessages$23
  implements DataBaseCommand$QueryCommand<List<MessagingSearchedMessage>>
{
  final AmsMessages amsMessages;
  final String searchString;

  AmsMessages$23(AmsMessages amsMessages, String searchString)
  {
    this.amsMessages = amsMessages;
    this.searchString = searchString;
  }
  
  public List<MessagingSearchedMessage> query()
  {
    // The search text is bound as a parameter of both LIKE clauses
    String query = String.format("select c.%1$s, m.%2$s, m.%3$s, u.%4$s, max(m.%5$s) from %6$s m, %7$s c, %8$s u where (m.%2$s like ? or (u.%4$s like ? and m.%3$s=1)) and m.%3$s<> 0 and m.%9$s=c.%10$s and m.%11$s=u.%12$s group by c.%1$s;", "brand_id", "text", "type", "firstName", "timeStamp", "messages", "dialogs", "users", "dialogId", "dialog_id", "originatorId", "originatorId");
    // Wrapping the text in % makes LIKE match it anywhere: searching "hi" binds "%hi%" to both
    // LIKE clauses.
    String pattern = "%" + this.searchString + "%";
    LPMobileLog.d(AmsMessages.TAG, "query: " + query);
    // A row matches by its text, or by the sender's first name when the message type is 1;
    // messages of type 0 are never returned.
    Cursor cursor = this.amsMessages.getDB().rawQuery(query, new String[] { pattern, pattern });
    ArrayList<MessagingSearchedMessage> results = new ArrayList<>();
    if (cursor != null) {
      try
      {
        if (cursor.moveToFirst()) {
          do
          {
            // Rows that fromCursor turns into null are skipped, so the list can be shorter than
            // the cursor.
            MessagingSearchedMessage searchedMessage = MessagingSearchedMessage.fromCursor(cursor);
            if (searchedMessage != null) {
              results.add(searchedMessage);
            }
          } while (cursor.moveToNext());
        }
      }
      finally
      {
        cursor.close();
      }
    }
    return results;
  }
}
