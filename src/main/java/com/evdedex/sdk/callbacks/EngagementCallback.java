package com.evdedex.sdk.callbacks;

import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Typed form of IMonitoringCallback for engagement results. Its LPEngagementResponse and Exception
 * methods overload rather than override the inherited ones, so implementations must define all
 * four.
 */
public interface EngagementCallback extends IMonitoringCallback {
    void onSuccess(@NotNull LPEngagementResponse lpResponse);

    void onError(@NotNull MonitoringErrorType type, @Nullable Exception error);
}
