package com.evdedex.monitoring.sdk.callbacks;

/**
 * Kinds of monitoring failures reported to an {@link IMonitoringCallback}.
 */
public enum MonitoringErrorType {
    CSDS_ERROR
}
