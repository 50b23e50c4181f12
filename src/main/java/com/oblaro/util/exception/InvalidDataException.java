package com.oblaro.util.exception;

/**
 * Exception thrown when data is invalid; carries the invalid data.
 */

public class InvalidDataException extends Exception {
    private String data;
    /**
     * This field backs getMessage instead of the message in Exception, so callers can rewrite it
     * through setMessage and rethrow.
     */
    private String message;

    /**
     * Creates a new exception.
     */
    public InvalidDataException(String message, String data) {
        this.message = message;
        this.data = data;
    }

    /**
     * Returns the invalid data.
     */
    public String getData() {
        return data;
    }

    /**
     * Sets exception message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
