package com.evdedex.monitoring.sdk.callbacks;

import com.evdedex.monitoring.sdk.responses.LPSdeResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Its LPSdeResponse and Exception methods overload the inherited Object and Throwable ones, so
 * implementers must provide all four.
 */
public interface SdeCallback extends IMonitoringCallback {
     void onSuccess(@NotNull LPSdeResponse lpResponse);

    void onError(@NotNull MonitoringErrorType type, @Nullable Exception error);
}
