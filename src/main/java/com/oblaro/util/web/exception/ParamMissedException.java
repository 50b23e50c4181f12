package com.oblaro.util.web.exception;

/**
 * This Exception signifies missed parameter in request set.
 * <br>Parameter is set, but cannot be found. Notice that it can be
 * valid unless it triggered on parameter that must be set.
 * 
 */
public class ParamMissedException extends ParamException {

    /**
     * This constructor is default to <code>ParamException</code>.
     * @param name as name of erroneous parameter (String).
     */
    public ParamMissedException(final String name) {
        // Only the name is passed, so getParamValue() is always null for this type.
        super(MISSED, name);
    }
    
}
