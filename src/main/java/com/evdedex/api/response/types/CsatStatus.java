package com.evdedex.api.response.types;

/**
 * Status of a CSAT survey answer; name() is sent as conversationField.status.
 */
public enum CsatStatus {
    FILLED,
    SKIPPED
}
