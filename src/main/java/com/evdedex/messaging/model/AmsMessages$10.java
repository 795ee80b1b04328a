/*
 * Runnable that writes one message state to every stored row with the given eventId, then
 * refreshes that message through updateMessageByEventId.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.infra.log.LPMobileLog;

class AmsMessages$10
  implements Runnable
{
  final AmsMessages amsMessages;
  final MessagingChatMessage.MessageState messageState;
  final String eventId;

  AmsMessages$10(AmsMessages amsMessages, MessagingChatMessage.MessageState messageState, String eventId)
  {
    this.amsMessages = amsMessages;
    this.messageState = messageState;
    this.eventId = eventId;
  }
  
  public void run()
  {
    ContentValues values = new ContentValues();
    // The state is stored as its enum ordinal, so reordering the MessageState constants would
    // change the meaning of rows already in the database.
    values.put("status", this.messageState.ordinal());
    int updated = this.amsMessages.getDB().update(values, "eventId=?", new String[] { this.eventId });
    LPMobileLog.d(AmsMessages.TAG, String.format("Updated %d messages on DB with state %s, eventId: %s", updated, this.messageState, this.eventId));
    // Runs after the update so the refresh reads the new status; it runs even when zero rows
    // matched.
    this.amsMessages.updateMessageByEventId(this.eventId);
  }
}
