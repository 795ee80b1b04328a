package com.evdedex.infra.sdkstatemachine.shutdown;

/**
 * Something that stops its work at once when the SDK shuts down.
 */
public interface ShutDown {

    void shutDown();
}
