package com.oblaro.util.web.exception;

/**
 * This Exception signifies error during parameter extraction from
 * <code>HttpServletRequest</code>.
 * <br><code>HttpServletRequest</code> getParameter() returns null value.
 * <p>
 * Use getType() method to determine Exception type. Possible types are
 * MISSED, REQUIRED, INVALID and ERROR (constants of this class).
 * 
 */
public abstract class ParamException extends Exception {

    /** 
     * This value signifies that parameter don't exists and can     
     * be omitted. Methods with such throws cause - ignore other   
     * listed parameters. It's acceptable.
     */
    public static final byte MISSED = 0;
    /**
     * This value signifies that parameter must exists otherwise exception
     * won't be thrown. It applies invalid null (zero's). Notice that 0
     * value will be invalid if method don't allows empty values on it.
     */
    public static final byte REQUIRED = 1;
    /**
     * This value signifies that parameters value is invalid, but it cannot
     * be detected by parameter processor method. Bad example!
     * <br>Example: Method checks if author and date may be both null or both
     * not null. If author is null, but date is not null, author parameter
     * may be invalid after update or view.
     * <br>Good example: Method handles boolean multi-state button (more than
     * two states). There are only two results corresponding to concrete
     * button values. If the receiver retrieves null due to some error,
     * exception cannot be thrown and null is the only available value.
     */
    public static final byte INVALID = 2;
    /**
     * This value signifies value mismatches to allowed values. Range is
     * set at most.
     * <br>Example: Processor method handles parameter mapped to 'id' database
     * column bounded by id scheme {@literal ( >= 0, <= 0xFF, != 0xE8,0xE9) }.
     * Defined exception implies: parameter is set, is syntactically valid
     * (is String representation of int value), but don't fits to bounding
     * variables.
     * <br>Good example: Method handles parameter mapped to 'combo-box' input
     * element for selection of order criteria. So list will be mapped to
     * int values from 0 to 4 (0-me, 1-author, 2-magazine etc.). If the
     * receiver don't understand value (parameter is out of bounds), setter
     * method will throw ERROR.
     */
    public static final byte ERROR = 3;

    /**
     * Holds whatever byte the subclass passes. It is meant to be one of MISSED, REQUIRED, INVALID
     * or ERROR (0 to 3), but it is not checked here.
     */
    private byte type;
    private String paramName;
    private String paramValue;
    
    /**
     * Constructor for extended Exceptions. Use only if parameter value
     * and all objects relative to it are invalid. This constructor implies 
     * that parameter value will be null.
     * @param type as Exceptions type (byte).
     * @param name as name of erroneous parameter (String).
     */
    protected ParamException(final byte type, final String name) {
        // Used by the missed and required cases, where no value exists to report.
        this(type, name, null);
    }

    /**
     * Constructor for extended Exceptions. Use only if parameter value
     * and all objects relative to it are invalid.
     * @param type as Exceptions type (byte).
     * @param name as name of erroneous parameter (String).
     * @param value as value of that parameter (String).
     */
    protected ParamException(final byte type, final String name,
            final String value) {
        // Nothing is validated. Name and value may both be null, and the type is stored as given.
        this.type = type;
        this.paramName = name;
        this.paramValue = value;
    }

    /**
     * Returns type of this exception.
     * @return type of this exception (byte);
     */
    public byte getType() {
        // Callers branch on this byte rather than on the subclass. Each subclass fixes it:
        // MissedException 0, RequiredException 1, InvalidException 2, ErrorException 3.
        return this.type;
    }

    /**
     * Returns name of erroneous parameter that called exception.
     * @return name of erroneous parameter that called exception (String).
     */
    public String getParamName() {
        return this.paramName;
    }

    /**
     * Returns value which caused exceptions occurence. Null if thrown
     * by required exception.
     * @return value which caused exceptions occurence. Null if thrown
     * by required exception (String).
     */
    public String getParamValue() {
        // Always null for the missed and required types, and null whenever a subclass's name-only
        // constructor was used.
        return this.paramValue;
    }

}
