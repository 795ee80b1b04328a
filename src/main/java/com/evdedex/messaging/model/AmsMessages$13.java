/*
 * Runnable that records the server sequence for the message with this eventId, promotes it to
 * SENT, and then refreshes it.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.infra.log.LPMobileLog;

class AmsMessages$13
  implements Runnable
{
  final AmsMessages amsMessages;
  final long serverSequence;
  final String eventId;

  AmsMessages$13(AmsMessages amsMessages, long serverSequence, String eventId)
  {
    this.amsMessages = amsMessages;
    this.serverSequence = serverSequence;
    this.eventId = eventId;
  }
  
  public void run()
  {
    ContentValues sequenceValues = new ContentValues();
    sequenceValues.put("serverSequence", this.serverSequence);
    String[] sequenceArgs = { String.valueOf(this.eventId) };
    // The sequence is written whatever the row's current status is.
    int sequenceRows = this.amsMessages.getDB().update(sequenceValues, "eventId=?", sequenceArgs);
    LPMobileLog.d(AmsMessages.TAG, "Update msg server seq query. Rows affected=" + sequenceRows + " Seq=" + this.serverSequence);
    ContentValues statusValues = new ContentValues();
    statusValues.put("status", MessagingChatMessage.MessageState.SENT.ordinal());
    // Only rows still PENDING or in ERROR move to SENT; a message in any other state, such as
    // RECEIVED, keeps its state.
    String[] statusArgs = { String.valueOf(this.eventId), String.valueOf(MessagingChatMessage.MessageState.PENDING.ordinal()), String.valueOf(MessagingChatMessage.MessageState.ERROR.ordinal()) };
    int statusRows = this.amsMessages.getDB().update(statusValues, "eventId=? AND (status=? OR status=?)", statusArgs);
    LPMobileLog.d(AmsMessages.TAG, "Update msg status to SENT. Rows affected=" + statusRows);
    // Runs after both updates so the refreshed message carries the new sequence and status.
    this.amsMessages.updateMessageByEventId(this.eventId);
  }
}
