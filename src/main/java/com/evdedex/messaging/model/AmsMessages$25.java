/*
 * Runnable that loads up to 100 messages for the given id and sort mode, passing -1 for both
 * timestamp bounds, and hands the list to the messages listener's initMessages.
 */
package com.evdedex.messaging.model;

class AmsMessages$25
  implements Runnable
{
  final AmsMessages amsMessages;
  final AmsMessages$MessagesSortedBy messagesSortedBy;
  final String id;

  AmsMessages$25(AmsMessages amsMessages, AmsMessages$MessagesSortedBy messagesSortedBy, String id)
  {
    this.amsMessages = amsMessages;
    this.messagesSortedBy = messagesSortedBy;
    this.id = id;
  }
  
  public void run()
  {
    this.amsMessages.getMessagesListener().initMessages(this.amsMessages.loadMessagesOnDbThread(this.messagesSortedBy, this.id, 100, -1L, -1L));
  }
}
