/*
 * Runnable that sets one message state on a whole batch of eventIds with a single UPDATE, then
 * refreshes each of those messages one at a time.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.infra.log.LPMobileLog;

import java.util.ArrayList;

class AmsMessages$11
  implements Runnable
{
  final AmsMessages amsMessages;
  final ArrayList eventIds;
  final MessagingChatMessage.MessageState messageState;

  AmsMessages$11(AmsMessages amsMessages, ArrayList eventIds, MessagingChatMessage.MessageState messageState)
  {
    this.amsMessages = amsMessages;
    this.eventIds = eventIds;
    this.messageState = messageState;
  }
  
  public void run()
  {
    // Returns before any SQL is built, because the clause below always holds at least one
    // placeholder and would have no argument to bind to it.
    if ((this.eventIds == null) || (this.eventIds.isEmpty()))
    {
      LPMobileLog.d(AmsMessages.TAG, "updateMessagesState - Skip updated messages , eventIdis is empty. messageState = " + this.messageState);
      return;
    }
    ContentValues values = new ContentValues();
    values.put("status", this.messageState.ordinal());
    // One placeholder per event id
    String placeholders = " IN (?";
    // Starts at 1 because the first placeholder is already in the string; for three ids the clause
    // becomes " IN (?,?,?)".
    for (int i = 1; i < this.eventIds.size(); i++) {
      placeholders = placeholders + ",?";
    }
    String inClause = placeholders + ")";
    String[] eventIdArray = new String[this.eventIds.size()];
    // The array order matches the placeholders one to one, so the placeholder count and the
    // argument count always agree.
    eventIdArray = (String[])this.eventIds.toArray(eventIdArray);
    int updated = this.amsMessages.getDB().update(values, "eventId" + inClause, eventIdArray);
    LPMobileLog.d(AmsMessages.TAG, String.format("Updated %d messages on DB with state %s, eventId: %s", updated, this.messageState, this.eventIds));
    // Each id gets its own refresh call, whether or not its row was among those updated.
    int count = eventIdArray.length;
    for (int index = 0; index < count; index++) {
      this.amsMessages.updateMessageByEventId(eventIdArray[index]);
    }
  }
}
