package com.evdedex.messaging.model;

/**
 * Sends the history fetch result to the listener: success when updated is true, failure otherwise.
 */
class AmsMessages$33 implements Runnable {
    final AmsMessages this$0;
    final boolean val$updated;

    AmsMessages$33(AmsMessages ams, boolean z) {
        this.this$0 = ams;
        this.val$updated = z;
    }

    @Override
    public void run() {
        if (this.val$updated) {
            this.this$0.getMessagesListener().onHistoryFetched();
        } else {
            this.this$0.getMessagesListener().onHistoryFetchedFailed();
        }
    }
}
