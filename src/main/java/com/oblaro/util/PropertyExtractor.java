/*
 * Wraps a map of named String properties and hands each requested entry, trimmed, to a matching
 * StringDataConvertor method that returns it as a String, Boolean, Character, number or Integer
 * result. Every typed getter reads through get, so all of them share its lookup, trimming and
 * optional removal of the entry. The map is either passed in directly or left to the ConfigFile
 * constructor that takes a URI string. Any InvalidNamedValueException from the converter is not
 * caught here and reaches the caller unchanged.
 */
package com.oblaro.util;

import com.oblaro.util.cfg.ConfigFile;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.exception.InvalidNamedValueException;

import java.io.IOException;
import java.util.Map;

/**
 * This class was created to ease the process of extracting and converting String based properties.
 *
 * In other words, always use this class when, in your program, there is a Map whose values are Strings
 * related to named properties, yet the values are going to be converted and used in the program code as
 * their real type, and not as Strings.
 *
 * Uses StringDataConvertor methods.
 */
public class PropertyExtractor extends ConfigFile {
    /**
     * ConfigFile's no-argument constructor runs implicitly first, and then the inherited map field
     * is pointed at properties, so whatever that constructor stored there is replaced.
     */
    public PropertyExtractor(Map properties) {
        // The reference itself is kept, so entries removed through forceSingleUse or remove also
        // disappear from the caller's map, and later changes made by the caller are seen here. A
        // null map is accepted at this point but fails with NullPointerException on the first
        // lookup.
        map = properties;
    }

    /**
     * Reading the source is left to the ConfigFile constructor, and its IOException or
     * InvalidConfigurationException propagates as is. Every getter dereferences map, so that
     * constructor must leave it set.
     */
    public PropertyExtractor(String propertiesURI) throws IOException, InvalidConfigurationException {
        super(propertiesURI);
    }

    /**
     * Returns the String value keyed with the supplied name, trimmed. When forceSingleUse is set, the
     * entry is removed from the map. In case there is no value for this key, returns null.
     *
     * @param name property key
     * @param forceSingleUse whether to remove the entry after reading it
     * @return data value
     */
    public String get(String name, boolean forceSingleUse) {
        // Reading and removing happen in one map call. After a removing read, a second call for
        // the same name returns null. The cast makes a non-String value under this key throw
        // ClassCastException. A missing key and a key mapped to null both yield null.
        String s = forceSingleUse ? (String) map.remove(name) : (String) map.get(name);
        // String.trim strips leading and trailing characters up to the space character. A blank
        // value therefore becomes "" rather than null, and the empty-versus-null decision falls to
        // the converter. Example: with {port=" 8080 "}, both get("port", false) and get("port",
        // true) give "8080", but only the second empties the entry.
        if (s != null) s = s.trim();
        return s;
    }

    /**
     * Unlike get(name, true), the removed value comes back untrimmed, so " 8080 " stays " 8080 ".
     * The same ClassCastException applies to non-String values.
     */
    public String remove(String name)
    {
        return (String) map.remove(name);
    }

    /**
     * Every typed getter below has this shape. Because get is evaluated as the argument, a
     * forceSingleUse entry is already gone when the converter runs, and it stays gone even if the
     * converter throws InvalidNamedValueException. The name is passed along with the trimmed
     * value.
     */
    public String getStringEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toStringEmptyAsNull(name, get(name, forceSingleUse));
    }

    /**
     * The single-argument String variants differ only in which StringDataConvertor check receives
     * the value. What counts as empty is decided there, after the trimming in get, so a stored "
     * " reaches the check as "".
     */
    public String getStringNotNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toStringNotNull(name, get(name, forceSingleUse));
    }

    /**
     * The converter receives null for a missing key and "" for a blank one. The two cases stay
     * distinguishable only up to this call.
     */
    public String getStringNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toStringNotEmpty(name, get(name, forceSingleUse));
    }

    public String getStringNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toStringNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * These three default-taking String overloads declare no checked exception. The compiler
     * allows that only because the converter overloads they call declare none either. The default
     * goes last, after the looked-up value.
     */
    public String getStringNotNull(String name, String defaultValue, boolean forceSingleUse) {
        return StringDataConvertor.toStringNotNull(name, get(name, forceSingleUse), defaultValue);
    }
    /**
     * The caller's default reaches the converter exactly as passed. It is not trimmed the way the
     * stored value is.
     */
    public String getStringNotEmpty(String name, String defaultValue, boolean forceSingleUse) {
        return StringDataConvertor.toStringNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }
    /**
     * This is the last of the String getters that cannot throw InvalidNamedValueException. Every
     * later getter declares it, including those that take a default.
     */
    public String getStringNotNullNotEmpty(String name, String defaultValue, boolean forceSingleUse) {
        return StringDataConvertor.toStringNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * The declared result is an Integer for any list of allowed Strings, not the matching String
     * itself. The converter decides it, and forceIgnoreCase is passed through as the final
     * argument.
     */
    public Integer getEnumeratedString(String name, String[] values, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedStringPlusNull(name, get(name, forceSingleUse), values, forceIgnoreCase);
    }

    /**
     * The lookup is the same as the nullable form, but the declared result is a primitive int, so
     * a caller can never receive null from this method.
     */
    public int getEnumeratedStringNotNull(String name, String[] values, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedStringNotNull(name, get(name, forceSingleUse), values, forceIgnoreCase);
    }

    /**
     * This overload takes defaultValue before values, and the converter receives them in that same
     * order after the looked-up value.
     */
    public int getEnumeratedStringNotNull(String name, String defaultValue, String[] values, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedStringNotNull(name, get(name, forceSingleUse), defaultValue, values, forceIgnoreCase);
    }

    /**
     * Of the enumerated String getters, only this one and the one above it return Integer. The two
     * NotNullNotEmpty forms below return int.
     */
    public Integer getEnumeratedStringEmptyAsNull(String name, String[] values, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedStringEmptyAsNull(name, get(name, forceSingleUse), values, forceIgnoreCase);
    }
    public int getEnumeratedStringNotNullNotEmpty(String name, String[] values, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedStringNotNullNotEmpty(name, get(name, forceSingleUse), values, forceIgnoreCase);
    }

    /**
     * This public signature takes values before defaultValue, yet the converter is called with
     * defaultValue first. Callers moving between this and the other default-taking enumerated
     * String getter must watch the argument order.
     */
    public int getEnumeratedStringNotNullNotEmpty(String name, String[] values, String defaultValue, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedStringNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue, values, forceIgnoreCase);
    }

    /**
     * The Boolean getters pass forceIgnoreCase through, so whether a differently cased value is
     * accepted depends on that flag and the converter. This form can return null through its
     * Boolean type.
     */
    public Boolean getBooleanNotEmpty(String name, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toBooleanNotEmpty(name, get(name, forceSingleUse), forceIgnoreCase);
    }

    public boolean getBooleanNotNullNotEmpty(String name, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toBooleanNotNullNotEmpty(name, get(name, forceSingleUse), forceIgnoreCase);
    }

    /**
     * Even with a boolean default, this overload is declared to return Boolean and still declares
     * InvalidNamedValueException. Callers must handle that exception whether or not they pass a
     * default.
     */
    public Boolean getBooleanNotEmpty(String name, boolean defaultValue, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toBooleanNotEmpty(name, get(name, forceSingleUse), defaultValue, forceIgnoreCase);
    }

    /**
     * The primitive boolean return rules out null for callers. The default is handed to the
     * converter before forceIgnoreCase.
     */
    public boolean getBooleanNotNullNotEmpty(String name, boolean defaultValue, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toBooleanNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue, forceIgnoreCase);
    }

    /**
     * This is the last Boolean variant, and it sends the trimmed text, or null, to the EmptyAsNull
     * converter. Like all Boolean getters it takes a case flag, which the Character family does
     * not.
     */
    public Boolean getBooleanEmptyAsNull(String name, boolean forceSingleUse, boolean forceIgnoreCase) throws InvalidNamedValueException {
        return StringDataConvertor.toBooleanEmptyAsNull(name, get(name, forceSingleUse), forceIgnoreCase);
    }

    /**
     * The Character family has eleven methods: three plain, two with a default, three enumerated
     * and three interval. The same eleven shapes repeat for byte, short, int, long, float and
     * double below.
     */
    public Character getCharEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toCharEmptyAsNull(name, get(name, forceSingleUse));
    }

    public Character getCharNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toCharNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * The char default is passed after the value, but the Character return type still allows null
     * to reach the caller, and the method still declares InvalidNamedValueException.
     */
    public Character getCharNotEmpty(String name, char defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toCharNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * The primitive char return means callers of this form and the next never see null.
     */
    public char getCharNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toCharNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    public char getCharNotNullNotEmpty(String name, char defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toCharNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * Allowed characters are passed as a char array. The enumerated result is an Integer, unlike
     * the plain getters, which return the Character itself.
     */
    public Integer getEnumeratedCharEmptyAsNull(String name, char[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedCharEmptyAsNull(name, get(name, forceSingleUse), values);
    }

    public Integer getEnumeratedCharNotEmpty(String name, char[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedCharNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * This is the primitive int form of the enumerated char lookup, so it never yields null.
     */
    public int getEnumeratedCharNotNullNotEmpty(String name, char[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedCharNotNullNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * Bounds are passed lower first, then upper. The result is a Character, the value itself,
     * unlike the enumerated getters' Integer. How the bounds are applied is up to the converter.
     */
    public Character getIntervalCharEmptyAsNull(String name, char lowerBound, char upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalCharEmptyAsNull(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public Character getIntervalCharNotEmpty(String name, char lowerBound, char upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalCharNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * This is the primitive char interval form, the last of the Character family.
     */
    public char getIntervalCharNotNullNotEmpty(String name, char lowerBound, char upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalCharNotNullNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * The Byte family starts here, with byte defaults, byte arrays and byte bounds in the same
     * positions as the Character family.
     */
    public Byte getByteEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toByteEmptyAsNull(name, get(name, forceSingleUse));
    }

    public Byte getByteNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toByteNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * The byte default follows the value. A literal such as 5 compiles as a byte argument only
     * because it is a constant within -128 to 127.
     */
    public Byte getByteNotEmpty(String name, byte defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toByteNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    public byte getByteNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toByteNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * The primitive byte return means this form never yields null.
     */
    public byte getByteNotNullNotEmpty(String name, byte defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toByteNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * Enumerated byte lookups return Integer, not Byte, so the result type does not follow the
     * element type of values.
     */
    public Integer getEnumeratedByteEmptyAsNull(String name, byte[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedByteEmptyAsNull(name, get(name, forceSingleUse), values);
    }

    public Integer getEnumeratedByteNotEmpty(String name, byte[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedByteNotEmpty(name, get(name, forceSingleUse), values);
    }

    public int getEnumeratedByteNotNullNotEmpty(String name, byte[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedByteNotNullNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * Both bounds must fit in a byte at the call site. A cast such as (byte) 200 gives -56, so a
     * range meant as 0 to 200 cannot be expressed with these parameters.
     */
    public Byte getIntervalByteEmptyAsNull(String name, byte lowerBound, byte upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalByteEmptyAsNull(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public Byte getIntervalByteNotEmpty(String name, byte lowerBound, byte upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalByteNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public byte getIntervalByteNotNullNotEmpty(String name, byte lowerBound, byte upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalByteNotNullNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * The Short family repeats the eleven shapes with short types, whose range is -32768 to 32767.
     */
    public Short getShortEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toShortEmptyAsNull(name, get(name, forceSingleUse));
    }

    public Short getShortNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toShortNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * A short default must be a constant within that range or an explicit cast. An int variable
     * will not compile here.
     */
    public Short getShortNotEmpty(String name, short defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toShortNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    public short getShortNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toShortNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    public short getShortNotNullNotEmpty(String name, short defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toShortNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * The enumerated result is an Integer, as in every enumerated family.
     */
    public Integer getEnumeratedShortEmptyAsNull(String name, short[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedShortEmptyAsNull(name, get(name, forceSingleUse), values);
    }

    public Integer getEnumeratedShortNotEmpty(String name, short[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedShortNotEmpty(name, get(name, forceSingleUse), values);
    }

    public int getEnumeratedShortNotNullNotEmpty(String name, short[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedShortNotNullNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * The short bounds are forwarded lower then upper, unchanged.
     */
    public Short getIntervalShortEmptyAsNull(String name, short lowerBound, short upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalShortEmptyAsNull(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public Short getIntervalShortNotEmpty(String name, short lowerBound, short upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalShortNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public short getIntervalShortNotNullNotEmpty(String name, short lowerBound, short upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalShortNotNullNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * The int family returns Integer for the nullable forms and int for the NotNullNotEmpty forms,
     * the same split as the other families.
     */
    public Integer getIntegerEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntegerEmptyAsNull(name, get(name, forceSingleUse));
    }

    public Integer getIntegerNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntegerNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * A char, byte or short argument widens to int automatically when passed as defaultValue. For
     * example, 'A' arrives as 65.
     */
    public Integer getIntegerNotEmpty(String name, int defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntegerNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * The primitive int return means this form and its default-taking twin never yield null.
     */
    public int getIntegerNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntegerNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    public int getIntegerNotNullNotEmpty(String name, int defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntegerNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * Allowed values arrive as an int array. The Integer returned comes from the converter and has
     * the same type as the array elements only in this family.
     */
    public Integer getEnumeratedIntegerEmptyAsNull(String name, int[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedIntegerEmptyAsNull(name, get(name, forceSingleUse), values);
    }

    public Integer getEnumeratedIntegerNotEmpty(String name, int[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedIntegerNotEmpty(name, get(name, forceSingleUse), values);
    }

    public int getEnumeratedIntegerNotNullNotEmpty(String name, int[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedIntegerNotNullNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * The int bounds are forwarded lower then upper. Widening lets byte or short bounds be passed
     * here too.
     */
    public Integer getIntervalIntegerEmptyAsNull(String name, int lowerBound, int upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalIntegerEmptyAsNull(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public Integer getIntervalIntegerNotEmpty(String name, int lowerBound, int upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalIntegerNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public int getIntervalIntegerNotNullNotEmpty(String name, int lowerBound, int upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalIntegerNotNullNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * Long getters return Long or long, except the enumerated ones, which return Integer even
     * though the allowed values are longs.
     */
    public Long getLongEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toLongEmptyAsNull(name, get(name, forceSingleUse));
    }

    public Long getLongNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toLongNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * An int default widens to long, so passing 30 reaches the converter as 30L.
     */
    public Long getLongNotEmpty(String name, long defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toLongNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    public long getLongNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toLongNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    public long getLongNotNullNotEmpty(String name, long defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toLongNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * Long allowed values arrive as a long array, but the result is still declared as Integer.
     */
    public Integer getEnumeratedLongEmptyAsNull(String name, long[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedLongEmptyAsNull(name, get(name, forceSingleUse), values);
    }

    public Integer getEnumeratedLongNotEmpty(String name, long[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedLongNotEmpty(name, get(name, forceSingleUse), values);
    }

    public int getEnumeratedLongNotNullNotEmpty(String name, long[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedLongNotNullNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * The long bounds are forwarded lower then upper. An int literal such as 1000 widens to 1000L
     * without a cast.
     */
    public Long getIntervalLongEmptyAsNull(String name, long lowerBound, long upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalLongEmptyAsNull(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public Long getIntervalLongNotEmpty(String name, long lowerBound, long upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalLongNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public long getIntervalLongNotNullNotEmpty(String name, long lowerBound, long upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalLongNotNullNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * The Float family takes float defaults, arrays and bounds. A literal such as 0.5 is a double
     * and will not compile as a float argument without an f suffix or a cast.
     */
    public Float getFloatEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toFloatEmptyAsNull(name, get(name, forceSingleUse));
    }

    public Float getFloatNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toFloatNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * The float default follows the value, and the return type is Float rather than float.
     */
    public Float getFloatNotEmpty(String name, float defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toFloatNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    public float getFloatNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toFloatNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    public float getFloatNotNullNotEmpty(String name, float defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toFloatNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * Allowed float values are forwarded as given, for example 0.1f, and any comparison with the
     * parsed value happens in the converter.
     */
    public Integer getEnumeratedFloatEmptyAsNull(String name, float[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedFloatEmptyAsNull(name, get(name, forceSingleUse), values);
    }

    public Integer getEnumeratedFloatNotEmpty(String name, float[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedFloatNotEmpty(name, get(name, forceSingleUse), values);
    }

    public int getEnumeratedFloatNotNullNotEmpty(String name, float[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedFloatNotNullNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * The float bounds are forwarded lower then upper. An int argument such as 3 widens to 3.0f.
     */
    public Float getIntervalFloatEmptyAsNull(String name, float lowerBound, float upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalFloatEmptyAsNull(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public Float getIntervalFloatNotEmpty(String name, float lowerBound, float upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalFloatNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public float getIntervalFloatNotNullNotEmpty(String name, float lowerBound, float upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalFloatNotNullNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * The Double family is the last of the eleven-method families. An int or float argument widens
     * to double, so 1 arrives as 1.0.
     */
    public Double getDoubleEmptyAsNull(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toDoubleEmptyAsNull(name, get(name, forceSingleUse));
    }

    public Double getDoubleNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toDoubleNotEmpty(name, get(name, forceSingleUse));
    }

    /**
     * A double default follows the value, yet the method still declares
     * InvalidNamedValueException.
     */
    public Double getDoubleNotEmpty(String name, double defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toDoubleNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    public double getDoubleNotNullNotEmpty(String name, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toDoubleNotNullNotEmpty(name, get(name, forceSingleUse));
    }

    public double getDoubleNotNullNotEmpty(String name, double defaultValue, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toDoubleNotNullNotEmpty(name, get(name, forceSingleUse), defaultValue);
    }

    /**
     * Allowed double values are forwarded as an array, and the enumerated result remains an
     * Integer.
     */
    public Integer getEnumeratedDoubleEmptyAsNull(String name, double[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedDoubleEmptyAsNull(name, get(name, forceSingleUse), values);
    }

    public Integer getEnumeratedDoubleNotEmpty(String name, double[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedDoubleNotEmpty(name, get(name, forceSingleUse), values);
    }

    public int getEnumeratedDoubleNotNullNotEmpty(String name, double[] values, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toEnumeratedDoubleNotNullNotEmpty(name, get(name, forceSingleUse), values);
    }

    /**
     * The double bounds are forwarded lower then upper, and the nullable Double return passes back
     * whatever the converter gives.
     */
    public Double getIntervalDoubleEmptyAsNull(String name, double lowerBound, double upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalDoubleEmptyAsNull(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    public Double getIntervalDoubleNotEmpty(String name, double lowerBound, double upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalDoubleNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }

    /**
     * This is the primitive double interval form, so callers receive a plain double and never
     * null.
     */
    public double getIntervalDoubleNotNullNotEmpty(String name, double lowerBound, double upperBound, boolean forceSingleUse) throws InvalidNamedValueException {
        return StringDataConvertor.toIntervalDoubleNotNullNotEmpty(name, get(name, forceSingleUse), lowerBound, upperBound);
    }
}
