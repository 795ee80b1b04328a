/*
 * Counts down per-connection shutdown completions from a starting number and notifies the wrapped
 * listener once, when the count reaches zero.
 */
package com.evdedex.messaging.controller;

import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;

class AmsConnectionShutDownCompletionListener implements ShutDownCompletionListener {

    private ShutDownCompletionListener listener;

    int numOfConnections;

    public AmsConnectionShutDownCompletionListener(int numOfConnections, ShutDownCompletionListener listener) {
        this.listener = listener;
        this.numOfConnections = numOfConnections;
    }

    /**
     * Example: with a count of 3, the first two calls only decrement and the third reaches 0 and
     * forwards completion; any later call goes below zero and forwards nothing.
     */
    public void shutDownCompleted() {
        --numOfConnections;
        if (numOfConnections == 0) {
            listener.shutDownCompleted();
        }
    }

    @Override
    public void shutDownFailed() {

    }
}
