package com.evdedex.api.exception;

/**
 * Thrown when a conversation record cannot be parsed; the caller skips that record.
 */
public class BadConversationException extends Exception {

    public BadConversationException(String message) {
        super(message);
    }
}
