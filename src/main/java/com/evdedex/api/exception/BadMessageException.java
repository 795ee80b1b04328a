package com.evdedex.api.exception;

/**
 * Thrown when a message event record cannot be parsed; the caller skips that record.
 */
public class BadMessageException extends Exception {

    public BadMessageException(String message) {
        super(message);
    }
}
