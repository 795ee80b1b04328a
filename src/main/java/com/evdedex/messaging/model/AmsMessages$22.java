/*
 * Runnable that only refreshes one message row by its row id, through
 * updateMessageByRowIdOnDbThread.
 */
package com.evdedex.messaging.model;

class AmsMessages$22
  implements Runnable
{
  final AmsMessages amsMessages;
  final long messageRowId;

  AmsMessages$22(AmsMessages amsMessages, long messageRowId)
  {
    this.amsMessages = amsMessages;
    this.messageRowId = messageRowId;
  }
  
  public void run()
  {
    this.amsMessages.updateMessageByRowIdOnDbThread(this.messageRowId);
  }
}
