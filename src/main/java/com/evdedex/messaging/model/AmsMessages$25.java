package com.evdedex.messaging.model;

/**
 * Loads up to 100 messages for the given sort key and hands them to the listener.
 */
class AmsMessages$25
  implements Runnable
{
  final AmsMessages amsMessages;
  final AmsMessages$MessagesSortedBy messagesSortedByType;
  final String typeValue;

  AmsMessages$25(AmsMessages messages, AmsMessages$MessagesSortedBy messagesSortedByType, String typeValue)
  {
    this.amsMessages = messages;
    this.messagesSortedByType = messagesSortedByType;
    this.typeValue = typeValue;
  }
  
  public void run()
  {
    // Both timestamp arguments are passed as -1.
    this.amsMessages.getMessagesListener().initMessages(this.amsMessages.loadMessagesOnDbThread(this.messagesSortedByType, this.typeValue, 100, -1L, -1L));
  }
}
