package com.evdedex.api.response.model;

/**
 * Kind of user a profile describes. Stored by ordinal in the users table.
 */
public enum UserProfile$UserType {
    CONSUMER,
    AGENT
}
