package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

/**
 * Overwrites the stored row for this message's event id, but only while that row's server sequence
 * is still -1.
 */
class AmsMessages$4 implements DataBaseCommand$QueryCommand<Integer> {
    final AmsMessages this$0;
    final MessagingChatMessage val$message;

    AmsMessages$4(AmsMessages ams, MessagingChatMessage messagingChatMessage) {
        this.this$0 = ams;
        this.val$message = messagingChatMessage;
    }

    @Override
    public Integer query() {
        LPMobileLog.d(AmsMessages.TAG, "Updating message: " + this.val$message);
        // String.valueOf turns a null event id into the text "null".
        return Integer.valueOf(this.this$0.getDB().update(this.this$0.getContentValuesForMessage(this.val$message), "eventId=? and serverSequence =?", new String[]{String.valueOf(this.val$message.getEventId()), String.valueOf(-1)}));
    }
}
