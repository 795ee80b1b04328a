package com.evdedex.sdk.callbacks;

/**
 * Declares no methods and does not extend IMonitoringCallback.
 */
public interface MonitoringCallback {
}
