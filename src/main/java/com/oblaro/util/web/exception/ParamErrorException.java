package com.oblaro.util.web.exception;

/**
 * This Exception signifies parameter value error. Value is declared
 * in request, but not allowed (range is set, another value).
 * 
 */
public class ParamErrorException extends ParamException {

    /**
     * This constructor is default to <code>ParamException</code>.
     * @param name as name of erroneous parameter (String).
     */
    public ParamErrorException(final String name) {
        // Delegates with a null value, so getParamValue() returns null for this form.
        this(name, null);
    }

    /**
     * This constructor is default to <code>ParamException</code>.
     * @param name as name of erroneous parameter (String).
     * @param value as value of that parameter (String).
     */
    public ParamErrorException(final String name, final String value) {
        // Always typed ERROR (3). The caller may pass a null value.
        super(ERROR, name, value);
    }

}
