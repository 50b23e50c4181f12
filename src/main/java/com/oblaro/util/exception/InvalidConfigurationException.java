package com.oblaro.util.exception;

/**
 * Exception type thrown when configuration is invalid.
 */

public class InvalidConfigurationException extends Exception {
    /**
     * Creates a new exception whose message is created by concatenating
     * specified prefix and toString() of specified exception.
     */
    public InvalidConfigurationException(String prefix, Exception cause) {
        // The cause survives only as text in the message. It is not attached as the Throwable
        // cause, so its stack trace is not kept.
        super(new StringBuffer().append(prefix).append(": ").append(cause.toString()).toString());
    }

    /**
     * Creates a new exception.
     */
    public InvalidConfigurationException(String message) {
        super(message);
    }

    /**
     * Creates a new exception.
     */
    public InvalidConfigurationException() {
    }
}
