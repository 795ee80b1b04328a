package com.evdedex.infra.sdkstatemachine.shutdown;

/**
 * Something that stops its work in the background and reports to the listener when done.
 */
public interface ShutDownAsync {

    void shutDown(ShutDownCompletionListener listener);
}
