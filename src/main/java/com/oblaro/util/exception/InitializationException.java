package com.oblaro.util.exception;

/**
 * Exception type thrown for generic failures during program initialization.
 */

public class InitializationException extends Exception {
    /**
     * Holds the message in this class; getMessage returns it, while the message in Exception stays
     * null.
     */
    private String message;

    /**
     * Creates a new exception whose message is created by concatnating
     * specified prefix and toString() of specified exception.
     */
    public InitializationException(String prefix, Throwable cause) {
        // Only the cause's toString text is kept, not the cause itself. A null cause throws
        // NullPointerException here.
        this(cause.toString());
        prefixMessage(prefix);
    }

    /**
     * Creates a new exception.
     */
    public InitializationException(String message) {
        this.message = message;
    }

    /**
     * Creates a new exception with message created by calling toString() of
     * specified exception.
     */
    public InitializationException(Throwable cause) {
        this(cause.toString());
    }

    /**
     * Creates a new exception.
     */
    public InitializationException() {
    }

    /**
     * Prepends a given prefix to exception message.
     */
    public void prefixMessage(String prefix) {
        // Prefix "db" on message "timeout" gives "db: timeout". After the no-argument constructor
        // it gives "db: null".
        message = new StringBuffer().append(prefix).append(": ").append(message).toString();
    }

    public String getMessage() {
        return message;
    }
}
