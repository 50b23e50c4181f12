package com.oblaro.util.web.exception;

/**
 * This Exception signifies parameter value error. Values syntax is invalid
 * (decoding into Enum's, bounding into ranges etc.).
 * 
 */
public class ParamInvalidException extends ParamException {
    
    /**
     * Stays false unless the four-argument constructor ran. In that case min and max keep their
     * default of 0.
     */
    private boolean rangeSet = false;
    private int min;
    private int max;
    
    /**
     * This constructor is default to <code>ParamException</code>.
     * @param name as name of erroneous parameter (String).
     */
    public ParamInvalidException(final String name) {
        this(name, null);
    }

    /**
     * This constructor is default to <code>ParamException</code>.
     * @param name as name of erroneous parameter (String).
     * @param value as value of that parameter (String).
     */
    public ParamInvalidException(final String name, final String value) {
        super(INVALID, name, value);
    }

    /**
     * This constructor is default to <code>ParamException</code>.
     * @param name as name of erroneous parameter (String).
     * @param value as value of that parameter (String).
     * @param min as minimum possible value (int).
     * @param max as maximum possible value (int).
     */
    public ParamInvalidException(final String name, final String value,
            final int min, final int max) {
        // The range is recorded only after the type, name and value are stored. rangeSet becomes
        // true only on this path.
        this(name, value);
        this.min = min;
        this.max = max;
        this.rangeSet = true;
    }

    /**
     * Returns true if range was set. Otherwise invalid number format
     * exception was thrown.
     * @return true if range was set (boolean).
     */
    public boolean isRangeSet() {
        return this.rangeSet;
    }

    /**
     * Returns minimum possible value (in range syntax).
     * Check if range was set!
     * @return minimum possible value (int).
     */
    public int getMinPossible() {
        // Returns 0 when no range was set, which cannot be told apart from a real minimum of 0.
        // Check isRangeSet() first.
        return this.min;
    }

    /**
     * Returns maximum possible value (in range syntax).
     * Check if range was set!
     * @return maximum possible value (int).
     */
    public int getMaxPossible() {
        return this.max;
    }

}
