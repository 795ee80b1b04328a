package com.evdedex.infra.callbacks;

/**
 * Tells the host app that the SDK has shut down.
 */
public interface ShutDownEvdeDexCallBack {

    void onShutDownSucceed();
}
