package com.oblaro.util.exception;

/**
 *  Exception thrown when value is invalid..
 */

public class InvalidValueException extends Exception {
    private String reason;
    private String allowed;
    /**
     * This field backs getMessage instead of the message in Exception, so subclasses can set it
     * after super() through setMessage.
     */
    private String message;

    /**
     * Creates a new exception.
     */
    public InvalidValueException(String reason, String allowed) {
        // Reason "too long", allowed "at most 8" give "invalid value ('too long'), must be at most
        // 8". The reason is quoted here, unlike the named variant.
        message = new StringBuffer().append("invalid value ('").append(reason).append("'), must be ").append(allowed).toString();
        this.reason = reason;
        this.allowed = allowed;
    }

    /**
     * Creates a new exception.
     */
    public InvalidValueException(String reason) {
        message = new StringBuffer().append("invalid value ('").append(reason).append("')").toString();
        this.reason = reason;
    }

    /**
     * Creates a new exception.
     */
    public InvalidValueException() {
    }

    /**
     * Sets reason message.
     */
    protected void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns reason message.
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets message describing allowed values.
     */
    protected void setAllowed(String allowed) {
        this.allowed = allowed;
    }

    /**
     * Returns message describing allowed values.
     */
    public String getAllowed() {
        return allowed;
    }

    /**
     * Sets exception message.
     */
    protected void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
