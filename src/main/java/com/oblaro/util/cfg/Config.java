package com.oblaro.util.cfg;

import com.oblaro.util.exception.InvalidConfigurationException;

/**
 * Abstract class for configuration. Provide single method, which
 * extracts value of configuration property. 
 *
 */
public abstract class Config {
    
    /**
     * Check levels for getCfgProperty; each level is stricter than the previous one.
     */
    public static final byte NONE = 0;
    public static final byte PRESENT = 1;
    public static final byte HAS_VALUE = 2;

    /**
     * Extract parameter value by its name.
     * 
     * @param cfgname - name of parameter to extract
     * @param check - specify level to check returned result:
     *      0 - no verification (may return null), 
     *      1 - parameter must be present, 
     *      2 - parameter must be specified and have at least 1-char value.
     * @return parameter value
     * @throws InvalidConfigurationException in case when parameter cannot be
     * found and level is above or equal 1 or when parameter has no value and 
     * level is 2.  
     */
    public String getCfgProperty(String cfgname, byte check) throws InvalidConfigurationException {

        String val = getCfgPropertyImpl(cfgname);

        // Only level NONE tolerates a missing property. Any other level, including unlisted
        // values, requires presence.
        if (check == NONE && (val == null)) {
            return null;
        }

        if (val == null) {
            throw new InvalidConfigurationException("'" + cfgname + "' not defined in configuration");
        }

        // Returned values are always trimmed, so under HAS_VALUE a whitespace-only value counts as
        // empty. PRESENT accepts an empty value.
        val = val.trim();                

        if (check == HAS_VALUE && (val.length() == 0)) {
            throw new InvalidConfigurationException("'" + cfgname + "' can not be empty");
        }

        return val;
    }        

    /**
     * Must return null for a property that is absent.
     */
    protected abstract String getCfgPropertyImpl(String cfgparam) throws InvalidConfigurationException;

}
