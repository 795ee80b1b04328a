/*
 * Routes message timeouts back into the owning AmsMessages. A general timeout goes to its
 * controller, while a publish timeout marks that one message as ERROR.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.network.http.MessageTimeoutListener;

class AmsMessages$1
  implements MessageTimeoutListener
{
  final AmsMessages amsMessages;

  AmsMessages$1(AmsMessages amsMessages)
  {
    this.amsMessages = amsMessages;
  }
  
  public void onMessageTimeout(String brandId)
  {
    this.amsMessages.mController.onMessageTimeout(brandId);
    LPMobileLog.e(AmsMessages.TAG, "on message timeout received");
  }
  
  /**
   * Only the event named by eventId is marked; the brand and dialog ids are passed along to
   * updateMessageState with it.
   */
  public void onPublishMessageTimeout(String brandId, String eventId, String dialogId)
  {
    this.amsMessages.updateMessageState(eventId, brandId, dialogId, MessagingChatMessage.MessageState.ERROR);
    LPMobileLog.e(AmsMessages.TAG, "on update message timeout");
  }
}
