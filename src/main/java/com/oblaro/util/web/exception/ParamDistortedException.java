package com.oblaro.util.web.exception;

/**
 * This Exception signifies malformed URL in generating it by some
 * application. (Possibly form is used with GET!)
 * <p>
 * This is runtime exception and can be omitted!
 * 
 */
public class ParamDistortedException extends RuntimeException {

    /**
     * Creates Exception with given message.
     * @param message as message of this Exception (String).
     */
    public ParamDistortedException(final String message) {
        super(message);
    }

    /**
     * Creates Exception with given message.
     * @param message as message of this Exception (String).
     * @param e as source of the Exception (Throwable).
     */
    public ParamDistortedException(final String message, final Throwable e) {
        // The message becomes message + ": " + the cause's message, e.g. "bad url: For input
        // string: x". Both arguments must be non-null, since each is dereferenced here.
        super(new StringBuffer(message)
                .append(": ").append(e.getMessage()).toString());
    }

}
