package com.evdedex.monitoring.sdk.responses;

/**
 * Result of a successful send-SDE request, given to SdeCallback.
 */
public class LPSdeResponse {
}
