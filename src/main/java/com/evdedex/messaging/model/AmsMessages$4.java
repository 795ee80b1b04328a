package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

/**
 * Overwrites the stored row that has this message's event id and a server sequence still at -1,
 * returning how many rows changed.
 */
class AmsMessages$4 implements DataBaseCommand$QueryCommand<Integer> {
    final AmsMessages amsMessages;
    final MessagingChatMessage message;

    AmsMessages$4(AmsMessages amsMessages, MessagingChatMessage message) {
        this.amsMessages = amsMessages;
        this.message = message;
    }

    @Override
    public Integer query() {
        LPMobileLog.d(AmsMessages.TAG, "Updating message: " + this.message);
        // A row whose server sequence is no longer -1 is left as it is and the count is 0.
        // String.valueOf turns a null event id into the text "null".
        return this.amsMessages.getDB().update(this.amsMessages.getContentValuesForMessage(this.message), "eventId=? and serverSequence =?", new String[]{String.valueOf(this.message.getEventId()), String.valueOf(-1)});
    }
}
