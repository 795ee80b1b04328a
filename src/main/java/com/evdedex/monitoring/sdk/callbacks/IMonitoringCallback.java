package com.evdedex.monitoring.sdk.callbacks;

/**
 * Receives a request's outcome: an untyped result, or a typed error.
 */
public interface IMonitoringCallback {

    void onSuccess(Object lpResponse);

    void onError(MonitoringErrorType type, Throwable error);
}
