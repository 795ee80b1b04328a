package com.evdedex.messaging.exception;

/**
 * A file could not be shared (e.g. missing parameters or an unreadable file).
 */
public class FileSharingException extends Exception {

    public FileSharingException(String message) {
        super(message);
    }
}
