/*
 * Query that forwards its sort mode, id, row limit and the older and newer timestamp bounds
 * unchanged to loadMessagesOnDbThread and returns that list.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

import java.util.ArrayList;

class AmsMessages$26
  implements DataBaseCommand$QueryCommand<ArrayList<FullMessageRow>>
{
  final AmsMessages amsMessages;
  final AmsMessages$MessagesSortedBy messagesSortedBy;
  final String id;
  final int limit;
  /**
   * Both bounds are forwarded exactly as given; the runnable that builds the initial list passes
   * -1 for each.
   */
  final long olderThanTimestamp;
  final long newerThanTimestamp;

  AmsMessages$26(AmsMessages amsMessages, AmsMessages$MessagesSortedBy messagesSortedBy, String id, int limit, long olderThanTimestamp, long newerThanTimestamp)
  {
    this.amsMessages = amsMessages;
    this.messagesSortedBy = messagesSortedBy;
    this.id = id;
    this.limit = limit;
    this.olderThanTimestamp = olderThanTimestamp;
    this.newerThanTimestamp = newerThanTimestamp;
  }
  
  public ArrayList<FullMessageRow> query()
  {
    // Each call to query runs the load again, so the result reflects the database at the time of
    // the call.
    return this.amsMessages.loadMessagesOnDbThread(this.messagesSortedBy, this.id, this.limit, this.olderThanTimestamp, this.newerThanTimestamp);
  }
}
