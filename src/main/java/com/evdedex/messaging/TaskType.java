package com.evdedex.messaging;

/**
 * The connection step an account task failed in.
 */
public enum TaskType {
    CSDS, IDP, INVALID_CERTIFICATE, USER_EXPIRED
}
