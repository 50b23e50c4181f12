/*
 * Extends the value exception with the name of the offending setting. Since the base class has no
 * matching constructor, the message, reason and allowed text are filled in through its protected
 * setters.
 */
package com.oblaro.util.exception;

/**
 * Exception thrown when named value is invalid..
 */

public final class InvalidNamedValueException extends InvalidValueException {
    private String name;

    /**
     * Creates an exception.
     */
    public InvalidNamedValueException(String name, String reason, String allowed) {
        // For name port, reason negative and allowed 1-65535 the message reads: invalid 'port'
        // value (negative), must be 1-65535.
        setMessage(new StringBuffer().append("invalid '").append(name).append("' value (").append(reason).append("), must be ").append(allowed).toString());
        setReason(reason);
        setAllowed(allowed);
        this.name = name;
    }

    /**
     * Creates an exception.
     */
    public InvalidNamedValueException(String name, String reason) {
        setMessage(new StringBuffer().append("invalid '").append(name).append("' value (").append(reason).append(")").toString());
        setReason(reason);
        this.name = name;
    }

    /**
     * Creates an exception.
     */
    public InvalidNamedValueException(String name) {
        // Only the name is kept, so getMessage, getReason and getAllowed return null.
        this.name = name;
    }

    /**
     * Returns value name.
     */
    public String getName() {
        return name;
    }
}
