package com.evdedex.messaging.model;

/**
 * Reports the outcome of a history fetch to the messages listener, calling the success callback
 * when updated is true and the failure callback otherwise.
 */
class AmsMessages$33 implements Runnable {
    final AmsMessages amsMessages;
    final boolean updated;

    AmsMessages$33(AmsMessages amsMessages, boolean updated) {
        this.amsMessages = amsMessages;
        this.updated = updated;
    }

    @Override
    public void run() {
        if (this.updated) {
            this.amsMessages.getMessagesListener().onHistoryFetched();
        } else {
            this.amsMessages.getMessagesListener().onHistoryFetchedFailed();
        }
    }
}
