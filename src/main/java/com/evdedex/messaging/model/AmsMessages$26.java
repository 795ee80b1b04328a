package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

import java.util.ArrayList;

/**
 * Loads messages on the database thread, using the sort key, limit and timestamp bounds passed in.
 */
class AmsMessages$26
  implements DataBaseCommand$QueryCommand<ArrayList<FullMessageRow>>
{
  final AmsMessages amsMessages;
  final AmsMessages$MessagesSortedBy messagesSortedByType;
  final String typeValue;
  final int limit;
  final long olderThanTimestamp;
  final long newerThanTimestamp;

  AmsMessages$26(AmsMessages messages, AmsMessages$MessagesSortedBy messagesSortedByType, String typeValue, int limit, long olderThanTimestamp, long newerThanTimestamp)
  {
    this.amsMessages = messages;
    this.messagesSortedByType = messagesSortedByType;
    this.typeValue = typeValue;
    this.limit = limit;
    this.olderThanTimestamp = olderThanTimestamp;
    this.newerThanTimestamp = newerThanTimestamp;
  }
  
  public ArrayList<FullMessageRow> query()
  {
    // Returns whatever loadMessagesOnDbThread returns, without filtering or copying.
    return this.amsMessages.loadMessagesOnDbThread(this.messagesSortedByType, this.typeValue, this.limit, this.olderThanTimestamp, this.newerThanTimestamp);
  }
}
