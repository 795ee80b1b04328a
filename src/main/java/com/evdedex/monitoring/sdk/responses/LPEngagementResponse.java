package com.evdedex.monitoring.sdk.responses;

/**
 * Result of a successful get-engagement request, given to EngagementCallback.
 */
public class LPEngagementResponse {
}
