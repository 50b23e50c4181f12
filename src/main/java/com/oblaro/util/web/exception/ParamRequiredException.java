package com.oblaro.util.web.exception;

/**
 * This Exception signifies lack of parameter, its value
 * is not null and syntactically correct, but there is no allowed
 * zero value.
 * <p>
 * This exception occurs when parameter that must be set in all cases
 * is not set. There will be no interpreted default value when exception
 * is thrown.
 * <p>
 * Note that zeros are locality invalid values for example - string
 * representation of 0 index of array=list in range from 1 to 20 is invalid!
 * 
 */
public class ParamRequiredException extends ParamException {

    /**
     * This constructor is default to <code>ParamException</code>.
     * @param name as name of erroneous parameter (String).
     */
    public ParamRequiredException(final String name) {
        // Typed REQUIRED (1) with no value. getParamValue() is always null, and no default is
        // substituted by this class.
        super(REQUIRED, name);
    }
    
}
