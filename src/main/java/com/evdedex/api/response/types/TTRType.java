package com.evdedex.api.response.types;

/**
 * Time-to-respond types; name() is sent to the server and the ordinal is stored.
 */
public enum TTRType {
    NORMAL,
    URGENT,
    PRIORITIZED
}
