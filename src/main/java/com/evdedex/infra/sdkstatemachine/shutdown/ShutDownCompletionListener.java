/*
 * Told how an asynchronous shut down ended: completed or failed.
 */
package com.evdedex.infra.sdkstatemachine.shutdown;

public interface ShutDownCompletionListener {

    void shutDownCompleted();

    void shutDownFailed();
}
