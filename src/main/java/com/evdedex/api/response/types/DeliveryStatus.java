package com.evdedex.api.response.types;

/**
 * Statuses of an AcceptStatusEvent; the names are the server's status strings.
 */
public enum DeliveryStatus {
    ACCEPT,
    READ,
    ACTION,
    VIEWED,
    SUBMITTED,
    ERROR,
    ABORTED
}
