package com.oblaro.util;

import com.oblaro.util.exception.InvalidNamedValueException;
import com.oblaro.util.exception.InvalidValueException;

/**
 * Provides methods for data conversion between <code>String</code> and primitives.
 * More details are presented within methods descriptions for each data type.
 */

public final class StringDataConvertor
{
	/**
	 * These texts fill the value and expectation slots of exception messages. NULL and EMPTY are
	 * reported in place of the real value, because null or "" would print as nothing useful.
	 * Method suffixes follow one scheme. EmptyAsNull maps null and empty to null. NotEmpty passes
	 * null as null and rejects or defaults empty. NotNullNotEmpty rejects or defaults both.
	 * Enumerated methods return an index into values, and Interval methods check an inclusive
	 * min..max range.
	 */
	private static final String NULL = "null";
	private static final String EMPTY = "empty";
	private static final String NULLOREMPTY = "null or empty";
	private static final String NOTNULL = "present";
	private static final String NOTEMPTY = "not empty";
	private static final String NOTNULLNOTEMPTY = "present and not empty";
	private static final String CHAR = "single character";
	private static final String INTEGERNUM = "integer number";
	private static final String FRACTIONALNUM = "fractional number";
	/**
	 * Leading and trailing spaces are part of the text. With min 1 and max 10, the expectation
	 * reads integer number from interval '1'-'10'.
	 */
	private static final String FROMINTERVAL = " from interval ";

/**
 * Converts "true" or "false" to primitive boolean value true and false respectively. 
 * Comparison is case sensitive.
 * Throws InvalidNamedValueException for other values.
 */
	public static boolean toNamedBoolean(String name, String value)throws InvalidNamedValueException
	{
		// value must not be null, since equals on a null reference throws NullPointerException.
		// Every caller screens null first. Matching here is exact, and the ignoreCase callers
		// lower the text before calling.
		if(value.equals("true"))
			return(true); 
			
		if(value.equals("false"))
			return(false); 
			
		// Callers that lower the text first pass the lowered form, so "Yes" is reported as "yes".
		throw new InvalidNamedValueException(name,value,"'true' or 'false'");
	}

/**
 * Converts numbers to primitive byte values. Throws InvalidNamedValueException if string does not represent 
 * valid primitive byte values or if string value is null.
 */		
	public static byte toNamedByte(String name, String value) throws InvalidNamedValueException
	{
		// Byte.parseByte throws NumberFormatException for null, for text carrying whitespace, and
		// for numbers outside -128..127. So "128" or " 5" become InvalidNamedValueException
		// carrying the raw string.
		try { return(Byte.parseByte(value)); }
		catch(NumberFormatException e){ throw new InvalidNamedValueException(name,value,INTEGERNUM); }
	}
	
/**
 * Converts numbers to primitive short values. Throws InvalidNamedValueException if string does not represent 
 * valid primitive short values or if string value is null.
 */
	public static short toNamedShort(String name, String value) throws InvalidNamedValueException
	{
		// Accepts -32768..32767, so "40000" fails here. No whitespace is trimmed, unlike the float
		// and double parsers.
		try { return(Short.parseShort(value)); }
		catch(NumberFormatException e){ throw new InvalidNamedValueException(name,value,INTEGERNUM); }
	}

/**
 * Converts numbers to primitive int values. Throws InvalidNamedValueException if string does not represent 
 * valid primitive int values or if string value is null.
 */
	public static int toNamedInt(String name, String value) throws InvalidNamedValueException
	{
		// Accepts -2147483648..2147483647. Decimal text such as "1.0" fails, since only an
		// optional sign and digits parse.
		try { return(Integer.parseInt(value)); }
		catch(NumberFormatException e){ throw new InvalidNamedValueException(name,value,INTEGERNUM); }
	}

/**
 * Converts numbers to primitive long values. Throws InvalidNamedValueException if string does not represent 
 * valid primitive long values or if string value is null.
 */
	public static long toNamedLong(String name, String value) throws InvalidNamedValueException
	{
		// Accepts the full long range. A trailing L, as in "5L", is not valid text for
		// Long.parseLong and fails.
		try { return(Long.parseLong(value)); }
		catch(NumberFormatException e){ throw new InvalidNamedValueException(name,value,INTEGERNUM); }
	}

/**
 * Converts numbers to primitive float values. Throws InvalidNamedValueException if string does not represent 
 * valid primitive float values.
 */
	public static float toNamedFloat(String name, String value) throws InvalidNamedValueException
	{
		// Float.parseFloat trims surrounding whitespace. It accepts "NaN", "Infinity", hexadecimal
		// forms and a trailing f or d, so " 1.5f " converts to 1.5. A null value makes it throw
		// NullPointerException, which this catch does not turn into InvalidNamedValueException.
		try { return(Float.parseFloat(value)); }
		catch(NumberFormatException e){ throw new InvalidNamedValueException(name,value,"real or "+INTEGERNUM); }
	}

/**
 * Converts numbers to primitive double values. Throws InvalidNamedValueException if string does not represent 
 * valid primitive double values.
 */
	public static double toNamedDouble(String name, String value) throws InvalidNamedValueException
	{
		// Double.parseDouble follows the same rules as Float.parseFloat. Whitespace is trimmed,
		// "NaN" and "Infinity" are accepted, and magnitudes past the double range become infinity
		// rather than failing. Null raises NullPointerException, which this catch does not take.
		try { return(Double.parseDouble(value)); }
		catch(NumberFormatException e){ throw new InvalidNamedValueException(name,value,"real or "+INTEGERNUM); }
	}


/**
 * Returns null if string is null or empty. 
 */
	public static String toStringEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		// Null maps to itself and empty maps to null. Any other string, including " ", is returned
		// as is.
		return((value == null || value.length() != 0)?value:null);
	}
	
/**
 * Returns the string back unchanged. It throws InvalidNamedValueException if string is null.
 */
	public static String toStringNotNull(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);
		return(value);
	}
	
/**
 * Returns the string back unchanged. It throws InvalidNamedValueException if string is empty.
 * Note that if string is null then it is returned back unchanged.
 */
	public static String toStringNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		// Only "" fails here. Whitespace-only strings count as not empty and pass.
		if(!(value == null || value.length() > 0))
			throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(value);
	}

/**
 * Returns the string back unchanged. It throws InvalidNamedValueException if string is null or empty.
 */
	public static String toStringNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		// Null and empty share one message, so the exception text alone does not tell which of the
		// two arrived.
		if(!(value != null && value.length() > 0))
			throw new InvalidNamedValueException(name,NULLOREMPTY,NOTNULLNOTEMPTY);

		return(value);
	}

/**
 *Returns default value if given string is null. 
 */
	public static String toStringNotNull(String name, String value, String defaultValue)
	{
		// defaultValue may itself be null and is returned as given.
		return((value == null)?defaultValue:value);
	}

/**
 *Returns default value if given string is empty. 
 */
	public static String toStringNotEmpty(String name, String value, String defaultValue)
	{
		// Null is returned unchanged, not replaced. Only the empty string takes defaultValue.
		return(!(value == null || value.length() > 0)?defaultValue:value);
	}

/**
 *Returns default value if given string is null or empty. 
 */
	public static String toStringNotNullNotEmpty(String name, String value, String defaultValue)
	{
		// Whitespace-only input is non-empty, so it is returned rather than replaced by
		// defaultValue.
		return(!(value != null && value.length() > 0)?defaultValue:value);
	}

/**
 * Returns null for null. Converts non-null string parameter to the index of the enumerated value in values list. 
 * enumCase enables case insensitive comparison.
 */
	public static Integer toEnumeratedStringPlusNull(String name, String value, String [] values, boolean enumCase)throws InvalidNamedValueException
	{
		// Empty is not screened here. An empty value is looked up and fails with the EMPTY text
		// unless values has an entry equal to "".
		if(value == null) return(null);
		
		// Boxed into Integer so that the null returned above stays distinguishable from a found
		// index.
		return(new Integer(toEnumeratedString(name,value,values,enumCase)));
	}

/**
 * Returns the index of the enumerated value in values list for non-null string parameter. 
 * enumCase enables case insensitive comparison.
 */
	public static int toEnumeratedStringNotNull(String name, String value, String [] values, boolean enumCase)throws InvalidNamedValueException
	{
		// A null value fails inside toStringNotNull before any lookup.
		return(toEnumeratedString(name,toStringNotNull(name,value),values,enumCase));
	}

/**
 * Returns the index of the enumerated value in values list for non-null string parameter. 
 * If the string is null then default value is looked up instead. enumCase enables case insensitive comparison.
 */
	public static int toEnumeratedStringNotNull(String name, String value, String defaultValue, String [] values, boolean enumCase)
	throws InvalidNamedValueException
	{
		// When value is null, the default itself is looked up. So defaultValue must equal an entry
		// of values under the same case rule, or the call throws naming the default. A null value
		// with a null defaultValue reaches toEnumeratedString as null and throws
		// NullPointerException.
		return(toEnumeratedString(name,toStringNotNull(name,value,defaultValue),values,enumCase));
	}

/**
 * Returns null for null or empty. Converts other string parameter to the index of the enumerated value in values list.
 * enumCase enables case insensitive comparison.
 */
	public static Integer toEnumeratedStringEmptyAsNull(String name, String value, String [] values, boolean enumCase)throws InvalidNamedValueException
	{
		// toStringEmptyAsNull folds empty into null. Its result replaces value, so the lookup sees
		// the same string that was tested.
		if((value = toStringEmptyAsNull(name,value)) == null) return(null);
		
		return(new Integer(toEnumeratedString(name,value,values,enumCase)));
	}

/**
 * Returns the index of the enumerated value in values list for non-null and non-empty string parameter. 
 * enumCase enables case insensitive comparison.
 */
	public static int toEnumeratedStringNotNullNotEmpty(String name, String value, String [] values, boolean enumCase)
	throws InvalidNamedValueException
	{
		// Null and empty both fail in toStringNotNullNotEmpty, with one combined message, before
		// the lookup.
		return(toEnumeratedString(name,toStringNotNullNotEmpty(name,value),values,enumCase));
	}

/**
 * Returns the index of the enumerated value in values list for non-null and non-empty string parameter. 
 * If the string is null or empty then default value is looked up instead. enumCase enables case insensitive comparison.
 */
	public static int toEnumeratedStringNotNullNotEmpty(String name, String value, String defaultValue, String [] values, boolean enumCase)
	throws InvalidNamedValueException
	{
		// The substituted default is looked up like any input, so it must match an entry of values
		// or the call throws.
		return(toEnumeratedString(name,toStringNotNullNotEmpty(name,value,defaultValue),values,enumCase));
	}

	/**
	 * Shared by the named string-enumeration methods. value must not be null. The first matching
	 * entry's index is returned, so duplicate entries resolve to the lowest index.
	 */
	private static int toEnumeratedString(String name, String value, String [] values, boolean enumCase)throws InvalidNamedValueException
	{
		int i;
		
//		if enumerated string should be handled as case insensitive
		if(enumCase)
		{
			// Both sides are lowered with the default locale, so with enumCase "YES" matches
			// "Yes". The lowered text is also what the failure message reports.
			value = value.toLowerCase();
			// Each entry is lowered again on every call, so entries must be non-null on this path
			// or toLowerCase throws NullPointerException.
			for(i = 0; i < values.length; i++) if(value.equals(values[i].toLowerCase())) return(i);
		}
		else
			for(i = 0; i < values.length; i++) if(value.equals(values[i])) return(i);
			
		// values needs at least one entry, because values[0] is read without a length check. For
		// {"red","green"} the expected text reads one of 'red','green'.
		String expected = "one of '"+values[0]+"'";
		for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

		// Appended so the message tells the reader that case was ignored in the comparison.
		if(enumCase) expected+=" (case insensitive)";

		// An empty value can reach this point from toEnumeratedStringNotNull, which screens only
		// null. It is reported as the EMPTY text instead of a blank.
		if(value.length() == 0) value = EMPTY;

		throw new InvalidNamedValueException(name,value,expected);
	}
	
/**
 * Returns null for null. Converts non-null string parameter for 
 * boolean equivalent "true" or "false". It ignores case if ignoreCase set to true.
 */
	public static Boolean toBooleanNotEmpty(String name, String value, boolean ignoreCase)throws InvalidNamedValueException
	{
		// Only null is mapped to null. An empty string is not screened, so it reaches
		// toNamedBoolean and fails there with an empty reported value rather than the EMPTY text.
		if(value == null) return(null);
		// Lowering makes "TRUE" and "False" match. toLowerCase uses the default locale.
		if(ignoreCase) value = value.toLowerCase();
		
		return(new Boolean(toNamedBoolean(name,value)));
	}

/**
 * Throws InvalidNamedValueException for null. Converts non-null string to primitive boolean value for "true" or "false". 
 * It ignores case if ignoreCase set to true.
 */
	public static boolean toBooleanNotNullNotEmpty(String name, String value, boolean ignoreCase)throws InvalidNamedValueException
	{
		// An empty string is not screened here. It fails inside toNamedBoolean because "" is
		// neither 'true' nor 'false'.
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);
		if(ignoreCase) value = value.toLowerCase();
		
		return(toNamedBoolean(name,value));
	}

/**
 * Returns null for null and default value if string parameter is empty. Converts other string parameter for
 * boolean equivalent "true" or "false". It ignores case if ignoreCase set to true.
 */
	public static Boolean toBooleanNotEmpty(String name, String value, boolean defaultValue, boolean ignoreCase)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);
		// Empty yields defaultValue without lowering or calling toNamedBoolean.
		if(value.length() == 0) return(new Boolean(defaultValue));
		if(ignoreCase) value = value.toLowerCase();
		
		return(new Boolean(toNamedBoolean(name,value)));
	}

/**
 * Returns default value if string parameter is null or empty. Converts non-null
 * and non-empty string to the primitive. It ignores case if ignoreCase set to true.
 */
	public static boolean toBooleanNotNullNotEmpty(String name, String value, boolean defaultValue, boolean ignoreCase)
	throws InvalidNamedValueException
	{
		// Null and empty both return the primitive default, so this overload throws only for
		// non-empty text other than 'true' or 'false'.
		if(value == null) return(defaultValue);
		if(value.length() == 0) return(defaultValue);
		if(ignoreCase) value = value.toLowerCase();
		
		return(toNamedBoolean(name,value));
	}

/**
 * Returns null for null or empty. Converts other string parameter for boolean equivalent "true" or "false".
 * It ignores case if ignoreCase set to true.
 */
	public static Boolean toBooleanEmptyAsNull(String name, String value, boolean ignoreCase)throws InvalidNamedValueException
	{
		// Empty is folded into null before lowering, so "" never reaches toNamedBoolean.
		if(value == null || value.length() == 0) return(null);
		if(ignoreCase) value = value.toLowerCase();
		
		return(new Boolean(toNamedBoolean(name,value)));
	}

/**
 * Returns null for null or empty. Strings longer than one character cause an InvalidNamedValueException.
 */
	public static Character toCharEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);
		
		// length() counts UTF-16 code units. A character outside the Basic Multilingual Plane is
		// stored as a surrogate pair, has length 2, and is rejected as more than one character.
		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);
			
		return(new Character(value.charAt(0)));
	}

/**
 * Returns null for null. Empty strings and strings longer than one character cause an InvalidNamedValueException.
 */
	public static Character toCharNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// Empty is reported through the EMPTY text, because an empty value would print as nothing.
		if(value.length() == 0)
			throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);
			
		return(new Character(value.charAt(0)));
	}

/**
 * Returns null for null and default value for empty. Strings longer than one character cause 
 * an InvalidNamedValueException.
 */	
	public static Character toCharNotEmpty(String name, String value, char defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// Only empty falls back to defaultValue; null still returns null.
		if(value.length() == 0) return(new Character(defaultValue));

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);
			
		return(new Character(value.charAt(0)));
	}

/**
 * Returns the parameter value converted to the primitive char. Throws an InvalidNamedValueException 
 * if string is null or empty.
 */
	public static char toCharNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);
			
		return(value.charAt(0));
	}

/**
 * Returns the parameter value converted to the primitive char. Return default when string is null or empty.
 */
	public static char toCharNotNullNotEmpty(String name, String value, char defaultValue)throws InvalidNamedValueException
	{
		// Null and empty both return defaultValue, so the only failure is a string of two or more
		// chars.
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);
			
		return(value.charAt(0));
	}

/**
 * Returns null for null or empty. When string does not exist in values an InvalidNamedValueException will be thrown.
 */
	public static Integer toEnumeratedCharEmptyAsNull(String name, String value, char [] values)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		return(new Integer(toEnumeratedChar(name,value.charAt(0),values)));
	}

/**
 * Returns null for null, otherwise the index of the character in values. Throws an InvalidNamedValueException 
 * if string is empty or if string parameter does not exist in values.
 */
	public static Integer toEnumeratedCharNotEmpty(String name, String value, char [] values)throws InvalidNamedValueException
	{
		if(value == null) return(null);
 
		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		return(new Integer(toEnumeratedChar(name,value.charAt(0),values)));
	}

/**
 * Returns the index of the character in values. Throws an InvalidNamedValueException 
 * if string is null or empty or when string does not represent character that exists in values.
 */
	public static int toEnumeratedCharNotNullNotEmpty(String name, String value, char [] values)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		return(toEnumeratedChar(name,value.charAt(0),values));
	}

/**
 * Returns null for null or empty. Other string parameter values will cause an InvalidNamedValueException 
 * if the string value is not a single character from the interval. 
 */
	public static Character toIntervalCharEmptyAsNull(String name, String value, char min, char max)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		char ch;
		
		// Bounds are inclusive and compare UTF-16 code unit values. With min 'a' and max 'z', "A"
		// (65) is rejected as below 'a' (97). If min exceeds max, nothing passes. The assignment
		// sits on the left of || so that ch is set before ch > max reads it.
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidNamedValueException(name,value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Character(ch));
	}

/**
 * Returns null for null. Other string parameter values will cause an InvalidNamedValueException 
 * if the string value is empty or not a single character from the interval.
 */
	public static Character toIntervalCharNotEmpty(String name, String value, char min, char max)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidNamedValueException(name,value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Character(ch));
	}

/**
 * Returns null for null. Other string parameter values will cause an InvalidNamedValueException 
 * if the string value is not a single character from the interval. Uses default value for empty.
 */
	public static Character toIntervalCharNotEmpty(String name, String value, char defaultValue, char min, char max)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// defaultValue is returned without the interval check, so a default outside min..max comes
		// back unchanged.
		if(value.length() == 0) 
			return(new Character(defaultValue));

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidNamedValueException(name,value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Character(ch));
	}

/**
 * Returns the parameter value converted to the primitive char. Throws an InvalidNamedValueException 
 * if string does not represent valid char within specified interval.
 */
	public static char toIntervalCharNotNullNotEmpty(String name, String value, char min, char max)
	throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidNamedValueException(name,value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(ch);
	}

/**
 * Returns the parameter value converted to the primitive char. Throws an InvalidNamedValueException 
 * if string does not represent valid char within specified interval. 
 * Uses default value for null or empty. 
 */
	public static char toIntervalCharNotNullNotEmpty(String name, String value, char defaultValue, char min, char max)throws InvalidNamedValueException
	{
		// Null and empty both return defaultValue, which is not checked against min..max.
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		if(value.length() > 1)
			throw new InvalidNamedValueException(name,value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidNamedValueException(name,value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(ch);
	}

	/**
	 * Returns the index of the first entry equal to value, so with duplicates the lowest index
	 * wins. values must hold at least one entry, since the failure message reads values[0].
	 */
	private static int toEnumeratedChar(String name, char value, char [] values)throws InvalidNamedValueException
	{
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			// For values {'a','b','c'} the message reads one of 'a','b','c'.
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidNamedValueException(name,String.valueOf(value),expected);
		}
		
		return(i);
	}

/**
 * Returns null for null or empty. 
 */
	public static Byte toByteEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		// Empty is screened before parsing. Otherwise Byte.parseByte("") would throw, and the
		// result would be a failed-number message instead of null.
		if(value == null || value.length() == 0) return(null);

		return(new Byte(toNamedByte(name,value)));
	}
		
/**
 * Returns null for null. Throws an InvalidNamedValueException if string is empty or does not represent valid byte value.
 */
	public static Byte toByteNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// The empty check runs first, so the message names emptiness rather than a malformed
		// number.
		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Byte(toNamedByte(name,value)));
	}
	
/**
 * Returns null for null and default value for empty string. Throws an InvalidNamedValueException 
 * if string does not represent valid byte value.
 */
	public static Byte toByteNotEmpty(String name, String value, byte defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// defaultValue is boxed as given, and null input still returns null.
		if(value.length() == 0) return(new Byte(defaultValue));

		return(new Byte(toNamedByte(name,value)));
	}
	
/**
 * Throws an InvalidNamedValueException if string is null, empty or does not represent valid primitive byte parameter.
 */
	public static byte toByteNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		// The null and empty checks precede parsing so each case gets its own message. Parsing
		// alone would report both as a malformed integer.
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toNamedByte(name,value));
	}

/**
 * Returns default value when string is null or empty. Throws an InvalidNamedValueException if string does not represent valid byte value.
 */
	public static byte toByteNotNullNotEmpty(String name, String value, byte defaultValue)throws InvalidNamedValueException
	{
		// Null and empty both yield defaultValue. The method throws only for non-empty text that
		// is not a whole number within -128..127.
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toNamedByte(name,value));
	}

/**
 * Returns index for string that represents valid byte that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedByteEmptyAsNull(String name, String value, byte [] values)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		// Parsing runs first, so "abc" fails as a non-number and "7" fails as not one of values,
		// each with its own message.
		return(new Integer(toEnumeratedByte(name,toNamedByte(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid byte that belongs to the values. 
 * Returns null when string is null or throws InvalidNamedValueException if string is empty.
 */
	public static Integer toEnumeratedByteNotEmpty(String name, String value, byte [] values)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedByte(name,toNamedByte(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid byte that belongs to the values. 
 * Throws an InvalidNamedValueException if string is null or empty.
 */
	public static int toEnumeratedByteNotNullNotEmpty(String name, String value, byte [] values)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toEnumeratedByte(name,toNamedByte(name,value),values));
	}

/**
 * Returns null for null or empty string. Throws an InvalidNamedValueException if string does not represent 
 * a valid primitive byte value that is within specified interval.
 */
	public static Byte toIntervalByteEmptyAsNull(String name, String value, byte min, byte max)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		byte number;
		
		// Parsing fails first for text outside -128..127. With min -5 and max 5, "200" reports a
		// plain integer number while "7" reports the interval. Both bounds are inclusive.
		if((number = toNamedByte(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Byte(number));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException if string is empty or does not represent 
 * a valid primitive byte value that is within specified interval.
 */
	public static Byte toIntervalByteNotEmpty(String name, String value, byte min, byte max)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		byte number;
		
		if((number = toNamedByte(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Byte(number));
	}

/**
 * Returns null for null and default value for empty string. Throws an InvalidNamedValueException if string 
 * does not represent a valid primitive byte value that is within specified interval.
 */
	public static Byte toIntervalByteNotEmpty(String name, String value, byte defaultValue, byte min, byte max)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// defaultValue is returned without the interval check.
		if(value.length() == 0) 
			return(new Byte(defaultValue));

		byte number;
		
		if((number = toNamedByte(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Byte(number));
	}

	/**
 * Throws an InvalidNamedValueException if null, empty or not representing a valid primitive byte value that is within specified interval.
 */
	public static byte toIntervalByteNotNullNotEmpty(String name, String value, byte min, byte max)
	throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		byte number;
		
		if((number = toNamedByte(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Throws an InvalidNamedValueException if not representing a valid primitive byte value that is within specified interval. 
 * Returns default value for null or empty string.
 */
	public static byte toIntervalByteNotNullNotEmpty(String name, String value, byte defaultValue, byte min, byte max)
	throws InvalidNamedValueException
	{
		// Null and empty return defaultValue, which is not checked against min..max.
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		byte number;
		
		if((number = toNamedByte(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	/**
	 * The first equal entry wins. values must hold at least one entry, because the failure message
	 * reads values[0].
	 */
	private static int toEnumeratedByte(String name, byte value, byte [] values)throws InvalidNamedValueException
	{
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			// The reported value is the parsed number, so input "05" appears as 5. For {1,2,3} the
			// expectation reads one of '1','2','3'.
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidNamedValueException(name,String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string. 
 */
	public static Short toShortEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Short(toNamedShort(name,value)));
	}
	
/**
 * Returns null for null. Throws an InvalidNamedValueException if string is empty 
 * or not representing a valid primitive short value.
 */
	public static Short toShortNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Short(toNamedShort(name,value)));
	}
	
/**
 * Returns null for null and default value for empty string. Throws an InvalidNamedValueException 
 * if string is not representing a valid primitive short value.
 */
	public static Short toShortNotEmpty(String name, String value, short defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Short(defaultValue));

		return(new Short(toNamedShort(name,value)));
	}
	
/**
 * Returns whatever is in string value if representing primitive short. For null, empty or not representing 
 * valid parameter throws an InvalidNamedValueException.
 */
	public static short toShortNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toNamedShort(name,value));
	}

/**
 * Returns default value for null or empty string. Throws an InvalidNamedValueException if representing non-empty string 
 * that is not representing a valid primitive short value.
 */
	public static short toShortNotNullNotEmpty(String name, String value, short defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toNamedShort(name,value));
	}

/**
 * Returns index for string that represents valid short that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedShortEmptyAsNull(String name, String value, short [] values)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Integer(toEnumeratedShort(name,toNamedShort(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid short that belongs to the values. 
 * Returns null when string is null or throws InvalidNamedValueException if string is empty.
 */
	public static Integer toEnumeratedShortNotEmpty(String name, String value, short [] values)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedShort(name,toNamedShort(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid short that belongs to the values. 
 * Throws an InvalidNamedValueException if string is null or empty.
 */
	public static int toEnumeratedShortNotNullNotEmpty(String name, String value, short [] values)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toEnumeratedShort(name,toNamedShort(name,value),values));
	}

/**
 * Returns null for null or empty string. Throws an InvalidNamedValueException if non-null and non-empty 
 * string that is not representing primitive short value that is within the specified interval.
 */
	public static Short toIntervalShortEmptyAsNull(String name, String value, short min, short max)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		short number;
		
		// Inclusive bounds. Text outside -32768..32767 fails in parsing before the range test.
		if((number = toNamedShort(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Short(number));
	}
	
/**
 * Returns null for null. Throws an InvalidNamedValueException if empty or not representing primitive short value 
 * that is within the specified interval.
 */
	public static Short toIntervalShortNotEmpty(String name, String value, short min, short max)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		short number;
		
		if((number = toNamedShort(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Short(number));
	}
	
/**
 * Returns null for null and default value for empty string. When string is not-empty then throws an InvalidNamedValueException 
 * if representing short value that is not in interval.
 */
	public static Short toIntervalShortNotEmpty(String name, String value, byte defaultValue, short min, short max)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// defaultValue is boxed without the interval check.
		if(value.length() == 0) return(new Short(defaultValue));

		short number;
		
		if((number = toNamedShort(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Short(number));
	}
	
/**
 * Throws an InvalidNamedValueException if null, empty or non-empty and not representing primitive short value 
 * that is within the specified interval.
 */
	public static short toIntervalShortNotNullNotEmpty(String name, String value, short min, short max)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		short number;
		
		if((number = toNamedShort(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}
	
/**
 * Returns default value for null or empty string. Throws an InvalidNamedValueException if not representing 
 * primitive short value that is within the specified interval.
 */
	public static short toIntervalShortNotNullNotEmpty(String name, String value, short defaultValue, short min, short max)
	throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0)	return(defaultValue);

		short number;
		
		if((number = toNamedShort(name,value)) < min || number > max)
			 throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedShort(String name, short value, short [] values)throws InvalidNamedValueException
	{
		// The first equal entry wins, and values must be non-empty for the failure message.
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			// The reported value is the parsed short, so "007" appears as 7.
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidNamedValueException(name,String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string.
 */
	public static Integer toIntegerEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);
		
		return(new Integer(toNamedInt(name,value)));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException for empty string.
 */
	public static Integer toIntegerNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// Empty is checked before parsing, so the message reports emptiness instead of a bad
		// number.
		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Integer(toNamedInt(name,value)));
	}

/**
 * Returns null for null and default value for empty string.
 */
	public static Integer toIntegerNotEmpty(String name, String value, int defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Integer(defaultValue));

		return(new Integer(toNamedInt(name,value)));
	}

/**
 * Throws InvalidNamedValueException if string is null or empty.
 */
	public static int toIntegerNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toNamedInt(name,value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static int toIntegerNotNullNotEmpty(String name, String value, int defaultValue)throws InvalidNamedValueException
	{
		// Null and empty both yield defaultValue. Any other text must parse as an int.
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toNamedInt(name,value));
	}

/**
 * Returns index in values array for string that represents valid int that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedIntegerEmptyAsNull(String name, String value, int [] values)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		// The lookup compares the parsed number, so "007" matches an entry of 7.
		return(new Integer(toEnumeratedInteger(name,toNamedInt(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid int that belongs to the values. 
 * Returns null when string is null and throws InvalidNamedValueException when string is empty.
 */
	public static Integer toEnumeratedIntegerNotEmpty(String name, String value, int [] values)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedInteger(name,toNamedInt(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid int that belongs to the values. 
 * Throws an InvalidNamedValueException if string is null or empty.
 */
	public static int toEnumeratedIntegerNotNullNotEmpty(String name, String value, int [] values)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toEnumeratedInteger(name,toNamedInt(name,value),values));
	}

/**
 * Returns null for null or empty. Throws an InvalidNamedValueException otherwise if string does not represent 
 * valid integer value that is within the specified interval.
 */
	public static Integer toIntervalIntegerEmptyAsNull(String name, String value, int min, int max)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		int number;
		
		// Inclusive bounds: with min 1 and max 10, "10" passes and "11" fails. A number beyond the
		// int range fails earlier in toNamedInt with the plain integer number message.
		if((number = toNamedInt(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Integer(number));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException if string is empty, or string does not represent valid integer value 
 * that is within the specified interval.
 */
	public static Integer toIntervalIntegerNotEmpty(String name, String value, int min, int max)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		int number;
		
		if((number = toNamedInt(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Integer(number));
	}

/**
 * Returns null for null and default value for empty string. Throws an InvalidNamedValueException if string 
 * does not represent valid integer value that is within the specified interval.
 */
	public static Integer toIntervalIntegerNotEmpty(String name, String value, int defaultValue, int min, int max)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// defaultValue is boxed without the interval check.
		if(value.length() == 0) return(new Integer(defaultValue));

		int number;
		
		if((number = toNamedInt(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Integer(number));
	}

/**
 * Throws an InvalidNamedValueException if string is null, empty, or does not represent valid integer value 
 * that is within the specified interval.
 */
	public static int toIntervalIntegerNotNullNotEmpty(String name, String value, int min, int max)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		int number;
		
		if((number = toNamedInt(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Uses default value for null or empty. Throws an InvalidNamedValueException if string does not represent valid integer value 
 * that is within the specified interval.
 */
	public static int toIntervalIntegerNotNullNotEmpty(String name, String value, int defaultValue, int min, int max)
	throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		int number;
		
		if((number = toNamedInt(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedInteger(String name, int value, int [] values)throws InvalidNamedValueException
	{
		// A linear scan that returns the first match. values needs at least one entry, because the
		// failure message reads values[0].
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidNamedValueException(name,String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * returns null for null or empty string.
 */
	public static Long toLongEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Long(toNamedLong(name,value)));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException with an empty string parameter.
 */
	public static Long toLongNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Long(toNamedLong(name,value)));
	}

/**
 * Returns null for null and default value for empty string. 
 */
	public static Long toLongNotEmpty(String name, String value, long defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Long(defaultValue));

		return(new Long(toNamedLong(name,value)));
	}

/**
 * Throws InvalidNamedValueException if string is null or empty.
 */
	public static long toLongNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toNamedLong(name,value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static long toLongNotNullNotEmpty(String name, String value, long defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toNamedLong(name,value));
	}

/**
 * Returns index in values array for string that represents valid long that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedLongEmptyAsNull(String name, String value, long [] values)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		// Matches the parsed long numerically, so "-0" finds an entry of 0.
		return(new Integer(toEnumeratedLong(name,toNamedLong(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid long that belongs to the values. 
 * Returns null when string is null and throws InvalidNamedValueException when string is empty.
 */
	public static Integer toEnumeratedLongNotEmpty(String name, String value, long [] values)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedLong(name,toNamedLong(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid long that belongs to the values. 
 * Throws an InvalidNamedValueException if string is null or empty.
 */
	public static int toEnumeratedLongNotNullNotEmpty(String name, String value, long [] values)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toEnumeratedLong(name,toNamedLong(name,value),values));
	}

/**
 * Returns null for null or empty. Throws an InvalidNamedValueException otherwise if string does not represent 
 * valid long that is within the specified interval.
 */
	public static Long toIntervalLongEmptyAsNull(String name, String value, long min, long max)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		long number;
		
		// Inclusive bounds. Text beyond the long range fails in parsing before this test.
		if((number = toNamedLong(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Long(number));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException if string is empty, or string does not represent valid long value 
 * that is within the specified interval.
 */
	public static Long toIntervalLongNotEmpty(String name, String value, long min, long max)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		long number;
		
		if((number = toNamedLong(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Long(number));
	}

/**
 * Throws an InvalidNamedValueException if string is a number that is not within the specified interval.
 * Returns null for null and defaultValue if string is empty.
 */
	public static Long toIntervalLongNotEmpty(String name, String value, long defaultValue, long min, long max)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Long(defaultValue));

		long number;
		
		if((number = toNamedLong(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Long(number));
	}

/**
 * Throws an InvalidNamedValueException if string is null, empty or does not represent valid long value 
 * that is within the specified interval.
 */
	public static long toIntervalLongNotNullNotEmpty(String name, String value, long min, long max)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		long number;
		
		if((number = toNamedLong(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Returns default value if string is null or empty. Throws an InvalidNamedValueException if string does not represent valid long value 
 * that is within the specified interval.
 */
	public static long toIntervalLongNotNullNotEmpty(String name, String value, long defaultValue, long min, long max)
	throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		long number;
		
		if((number = toNamedLong(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedLong(String name, long value, long [] values)throws InvalidNamedValueException
	{
		// The first match wins. values must not be empty, since the failure message reads
		// values[0].
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidNamedValueException(name,String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string.
 */
	public static Float toFloatEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		// Empty is screened first. Float.parseFloat("") would throw and be reported as a bad
		// number.
		return(new Float(toNamedFloat(name,value)));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException with an empty string parameter.
 */
	public static Float toFloatNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Float(toNamedFloat(name,value)));
	}

/**
 * Returns null for null and default value for empty string.
 */
	public static Float toFloatNotEmpty(String name, String value, float defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Float(defaultValue));

		return(new Float(toNamedFloat(name,value)));
	}

/**
 * Throws InvalidNamedValueException if string is null or empty.
 */
	public static float toFloatNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toNamedFloat(name,value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static float toFloatNotNullNotEmpty(String name, String value, float defaultValue)throws InvalidNamedValueException
	{
		// Null and empty return defaultValue. Other text goes through Float.parseFloat, which
		// trims whitespace, so " " is not treated as empty here and fails parsing.
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toNamedFloat(name,value));
	}

/**
 * Returns index in values array for string that represents valid float that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedFloatEmptyAsNull(String name, String value, float [] values)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		// The string is parsed to float before the lookup, so rounding applies. "0.1000000001"
		// rounds to the same float as "0.1" and matches an entry of 0.1f.
		return(new Integer(toEnumeratedFloat(name,toNamedFloat(name,value),values)));
	}

/**
 * Returns index in values array for string that represents valid float that belongs to the values. 
 * Returns null when string is null and throws InvalidNamedValueException when string is empty.
 */
	public static Integer toEnumeratedFloatNotEmpty(String name, String value, float [] values)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedFloat(name,toNamedFloat(name,value),values)));
	}

/**
 * Throws InvalidNamedValueException if string is null or empty. Otherwise returns index in values array for string 
 * that represents valid float that belongs to the values.
 */
	public static int toEnumeratedFloatNotNullNotEmpty(String name, String value, float [] values)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toEnumeratedFloat(name,toNamedFloat(name,value),values));
	}

/**
 * Returns null for null or empty. Throws an InvalidNamedValueException otherwise if string does not represent 
 * valid float that is within the specified interval.
 */
	public static Float toIntervalFloatEmptyAsNull(String name, String value, float min, float max)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		float number;
		
		// Both bounds are inclusive. A parsed "NaN" compares false against either bound, so it
		// passes this test and is returned. "1e50" parses to positive infinity and fails unless
		// max is itself infinite.
		if((number = toNamedFloat(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Float(number));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException if string is empty, or string does not represent valid float value 
 * that is within the specified interval.
 */
	public static Float toIntervalFloatNotEmpty(String name, String value, float min, float max)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		float number;
		
		if((number = toNamedFloat(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Float(number));
	}

/**
 * Returns null for null. Uses default value for empty string and for a number that is outside the specified interval.
 */
	public static Float toIntervalFloatNotEmpty(String name, String value, float defaultValue, float min, float max)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Float(defaultValue));

		float number;
		
		// Unlike every other interval method, an out-of-range number falls back to defaultValue
		// instead of throwing. With min 0 and max 1, "5" yields defaultValue. Text that does not
		// parse still throws from toNamedFloat.
		if((number = toNamedFloat(name,value)) < min || number > max) 
			return(new Float(defaultValue));
			
		return(new Float(number));
	}

/**
 * Throws an InvalidNamedValueException if string is null, empty or does not represent 
 * valid float value that is within the specified interval.
 */
	public static float toIntervalFloatNotNullNotEmpty(String name, String value, float min, float max)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		float number;
		
		// Inclusive bounds. NaN passes both comparisons and is returned, while a parsed infinity
		// fails any finite bound.
		if((number = toNamedFloat(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Throws an InvalidNamedValueException if string does not represent valid float value that is within the specified interval. 
 * Uses default value for null or empty.
 */
	public static float toIntervalFloatNotNullNotEmpty(String name, String value, float defaultValue, float min, float max)
	throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		float number;
		
		// Only non-empty input is range-checked. defaultValue is returned as given.
		if((number = toNamedFloat(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedFloat(String name, float value, float [] values)throws InvalidNamedValueException
	{
		// Matching is numeric and done after parsing to float. A parsed "NaN" matches no entry,
		// even when values holds Float.NaN, because NaN is unequal to every float, itself
		// included. "-0" finds an entry of 0.0f because 0.0f and -0.0f compare equal.
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			// Entries print through string concatenation, so 1.0f shows as 1.0 in the message.
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidNamedValueException(name,String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string.
 */
	public static Double toDoubleEmptyAsNull(String name, String value)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Double(toNamedDouble(name,value)));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException with an empty string parameter.
 */
	public static Double toDoubleNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Double(toNamedDouble(name,value)));
	}

/**
 * Returns null for null and default value for empty string.
 */
	public static Double toDoubleNotEmpty(String name, String value, double defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Double(defaultValue));

		return(new Double(toNamedDouble(name,value)));
	}

/**
 * Throws InvalidNamedValueException if string is null or empty.
 */
	public static double toDoubleNotNullNotEmpty(String name, String value)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toNamedDouble(name,value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static double toDoubleNotNullNotEmpty(String name, String value, double defaultValue)throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toNamedDouble(name,value));
	}

/**
 * Throws InvalidNamedValueException if string is not equal to any of the values. Returns null for null or empty string. 
 * Returns index in values array for string that represents valid double that belongs to the values. 
 */
	public static Integer toEnumeratedDoubleEmptyAsNull(String name, String value, double [] values)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		// Parsed to double before the lookup, so "1e0" and "1.00" both match an entry of 1.0.
		return(new Integer(toEnumeratedDouble(name,toNamedDouble(name,value),values)));
	}

/**
 * Returns null for null and throws InvalidNamedValueException if string is empty. Otherwise returns index in values array for string 
 * that represents valid double that belongs to the values.
 */
	public static Integer toEnumeratedDoubleNotEmpty(String name, String value, double [] values)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedDouble(name,toNamedDouble(name,value),values)));
	}

/**
 * Throws InvalidNamedValueException if string is null or empty. Otherwise returns index in values array for string 
 * that represents valid double that belongs to the values.
 */
	public static int toEnumeratedDoubleNotNullNotEmpty(String name, String value, double [] values)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		return(toEnumeratedDouble(name,toNamedDouble(name,value),values));
	}

/**
 * Returns null for null or empty string. Throws an InvalidNamedValueException otherwise if string does not represent 
 * valid double that is within the specified interval.
 */
	public static Double toIntervalDoubleEmptyAsNull(String name, String value, double min, double max)throws InvalidNamedValueException
	{
		if(value == null || value.length() == 0) return(null);

		double number;
		
		// Bounds are inclusive. "NaN" passes both comparisons and is returned as NaN. "1e400"
		// parses to infinity and is rejected by any finite max.
		if((number = toNamedDouble(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Double(number));
	}

/**
 * Returns null for null. Throws an InvalidNamedValueException if string is empty or 
 * does not represent valid double value that is within the specified interval.
 */
	public static Double toIntervalDoubleNotEmpty(String name, String value, double min, double max)throws InvalidNamedValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		double number;
		
		// Inclusive bounds compared as doubles. NaN passes, and "1e400" becomes infinity, which
		// fails a finite max.
		if((number = toNamedDouble(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Double(number));
	}

/**
 * Throws an InvalidNamedValueException if string is a number that is outside the specified interval. 
 * Returns null for null and default value for empty string.
 */
	public static Double toIntervalDoubleNotEmpty(String name, String value, double defaultValue, double min, double max)
	throws InvalidNamedValueException
	{
		if(value == null) return(null);

		// defaultValue is boxed without the range check. Only parsed input is tested.
		if(value.length() == 0) return(new Double(defaultValue));

		double number;
		
		if((number = toNamedDouble(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Double(number));
	}

/**
 * Throws an InvalidNamedValueException if string is null, empty or not valid double value 
 * that is within the specified interval.
 */
	public static double toIntervalDoubleNotNullNotEmpty(String name, String value, double min, double max)throws InvalidNamedValueException
	{
		if(value == null) throw new InvalidNamedValueException(name,NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidNamedValueException(name,EMPTY,NOTEMPTY);

		double number;
		
		if((number = toNamedDouble(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Throws an InvalidNamedValueException if string is not valid double value that is within the specified interval.
 * Uses default value for null or empty.
 */
	public static double toIntervalDoubleNotNullNotEmpty(String name, String value, double defaultValue, double min, double max)
	throws InvalidNamedValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		double number;
		
		if((number = toNamedDouble(name,value)) < min || number > max) 
			throw new InvalidNamedValueException(name,value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
		
		return(number);
	}

	private static int toEnumeratedDouble(String name, double value, double [] values)throws InvalidNamedValueException
	{
		// The same rules apply at double precision. NaN matches nothing, -0.0 matches 0.0, and
		// "1e0" finds an entry of 1.0 because the comparison is on numbers, not on text.
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			// For {0.5,1.0} the expectation reads one of '0.5','1.0'.
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidNamedValueException(name,String.valueOf(value),expected);
		}
		
		return(i);
	}
	
	//	---------     methods for unnamed types   ---------

/**
 * Converts "true" or "false" to primitive boolean value true and false respectively. 
 * Comparison is case sensitive.
 * Throws InvalidValueException for other values.
 */
	public static boolean toBoolean(String value) throws InvalidValueException
	{
		// value must not be null, since equals on null throws NullPointerException before any
		// InvalidValueException. Matching is case sensitive.
		if(value.equals("true")) return(true);
			
		if(value.equals("false"))return(false);
			
		throw new InvalidValueException(value,"'true' or 'false'");
	}

/**
 * Converts numbers to primitive byte values. Throws InvalidValueException if string does not represent 
 * valid primitive byte values or if string value is null.
 */		
	public static byte toByte(String value) throws InvalidValueException
	{
		// The range text matches Byte.MIN_VALUE and Byte.MAX_VALUE. The same message is used when
		// the text is no number at all, such as "x".
		try { return(Byte.parseByte(value)); }
		catch(NumberFormatException e)
			{ throw new InvalidValueException(value,INTEGERNUM+" from -128 to 127"); }
	}
	
/**
 * Converts numbers to primitive short values. Throws InvalidValueException if string does not represent 
 * valid primitive short values or if string value is null.
 */
	public static short toShort(String value) throws InvalidValueException
	{
		// The range text matches Short.MIN_VALUE and Short.MAX_VALUE. Malformed text such as "1.5"
		// gets the same message.
		try { return(Short.parseShort(value)); }
		catch(NumberFormatException e)
			{ throw new InvalidValueException(value,INTEGERNUM+" from -32768 to 32767"); }
	}

/**
 * Converts numbers to primitive int values. Throws InvalidValueException if string does not represent 
 * valid primitive int values or if string value is null.
 */
	public static int toInt(String value) throws InvalidValueException
	{
		// The range text matches Integer.MIN_VALUE and Integer.MAX_VALUE. Whitespace is not
		// trimmed, so " 5" also lands here.
		try { return(Integer.parseInt(value)); }
		catch(NumberFormatException e)
			{ throw new InvalidValueException(value,INTEGERNUM+" from -2147483648 to 2147483647"); }
	}

/**
 * Converts numbers to primitive long values. Throws InvalidValueException if string does not represent 
 * valid primitive long values or if string value is null.
 */
	public static long toLong(String value) throws InvalidValueException
	{
		// The range text matches Long.MIN_VALUE and Long.MAX_VALUE. Suffixed text such as "5L"
		// lands here too.
		try { return(Long.parseLong(value)); }
		catch(NumberFormatException e)
			{ throw new InvalidValueException(value,INTEGERNUM+" from -9223372036854775808 to 9223372036854775807"); }
	}

/**
 * Converts numbers to primitive float values. Throws InvalidValueException if string does not represent 
 * valid primitive float values.
 */
	public static float toFloat(String value) throws InvalidValueException
	{
		// Float.parseFloat does not fail on magnitude, since "1e50" becomes infinity. So this
		// catch only sees malformed text, although its message names a range. A null value raises
		// NullPointerException, which passes through.
		try { return(Float.parseFloat(value)); }
		catch(NumberFormatException e)
			{ throw new InvalidValueException(value,"number from 1.4E-45 to 3.4028235E38"); }
	}

/**
 * Converts numbers to primitive double values. Throws InvalidValueException if string does not represent 
 * valid primitive double values.
 */
	public static double toDouble(String value) throws InvalidValueException
	{
		// Double.parseDouble accepts "NaN" and "Infinity" and turns huge magnitudes into infinity.
		// A null value raises NullPointerException, which this catch does not take.
		try { return(Double.parseDouble(value)); }
		catch(NumberFormatException e)
			{ throw new InvalidValueException(value,"number from "+Double.MIN_VALUE+" to "+Double.MAX_VALUE); }
	}


/**
 * Returns null if string is null or empty. 
 */
	public static String toStringEmptyAsNull(String value)throws InvalidValueException
	{
		// Null and empty give null. Any non-empty string, including whitespace, is returned.
		return((value == null || value.length() != 0)?value:null);
	}
	
/**
 * Returns the string back unchanged. It throws InvalidValueException if string is null.
 */
	public static String toStringNotNull(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);
		return(value);
	}
	
/**
 * Returns the string back unchanged. It throws InvalidValueException if string is empty.
 * Note that if string is null then it is returned back unchanged.
 */
	public static String toStringNotEmpty(String value)throws InvalidValueException
	{
		// Only "" fails. Null and whitespace pass unchanged.
		if(!(value == null || value.length() > 0))
			throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(value);
	}

/**
 * Returns the string back unchanged. It throws InvalidValueException if string is null or empty.
 */
	public static String toStringNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(!(value != null && value.length() > 0))
			throw new InvalidValueException(NULLOREMPTY,NOTNULLNOTEMPTY);

		return(value);
	}

/**
 *Returns default value if given string is null or empty. 
 */
	public static String toStringNotNullNotEmptyPlusDef(String value, String defaultValue)throws InvalidValueException
	{
		// Unlike the named overloads, this single default overload replaces both null and empty.
		return((value == null || value.length() == 0)?defaultValue:value);
	}

/**
 * Returns null for null. Converts non-null string parameter to the index of the enumerated value in values list. 
 * enumCase enables case insensitive comparison.
 */
	public static Integer toEnumeratedStringPlusNull(String value, String [] values, boolean enumCase)throws InvalidValueException
	{
		// Empty is not screened. It is looked up like any string and fails unless values has an
		// entry equal to "".
		if(value == null) return(null);
		
		return(new Integer(toEnumeratedString(value,values,enumCase)));
	}

/**
 * Returns the index of the enumerated value in values list for non-null string parameter. 
 * enumCase enables case insensitive comparison.
 */
	public static int toEnumeratedStringNotNull(String value, String [] values, boolean enumCase)throws InvalidValueException
	{
		return(toEnumeratedString(toStringNotNull(value),values,enumCase));
	}

/**
 * Returns null for null or empty. Converts other string parameter to the index of the enumerated value in values list.
 * enumCase enables case insensitive comparison.
 */
	public static Integer toEnumeratedStringEmptyAsNull(String value, String [] values, boolean enumCase)throws InvalidValueException
	{
		// Empty becomes null here, and that null ends the call before the lookup.
		if((value = toStringEmptyAsNull(value)) == null) return(null);
		
		return(new Integer(toEnumeratedString(value,values,enumCase)));
	}

/**
 * Returns the index of the enumerated value in values list for non-null and non-empty string parameter. 
 * enumCase enables case insensitive comparison.
 */
	public static int toEnumeratedStringNotNullNotEmpty(String value, String [] values, boolean enumCase)throws InvalidValueException
	{
		return(toEnumeratedString(toStringNotNullNotEmpty(value),values,enumCase));
	}

/**
 * Returns the index of the enumerated value in values list for non-null and non-empty string parameter. 
 * If the string is null or empty then default value is looked up instead. enumCase enables case insensitive comparison.
 */
	public static int toEnumeratedStringNotNullNotEmptyPlusDef(String value, String defaultValue, String [] values, boolean enumCase)throws InvalidValueException
	{
		// The default is looked up after substitution, so it must equal an entry of values. A null
		// default with null or empty input reaches toEnumeratedString as null.
		return(toEnumeratedString(toStringNotNullNotEmptyPlusDef(value,defaultValue),values,enumCase));
	}

	/**
	 * Shared by the unnamed string-enumeration methods. The loop stops at the first match, so
	 * duplicates resolve to the lowest index.
	 */
	private static int toEnumeratedString(String value, String [] values, boolean enumCase)throws InvalidValueException
	{
		int i;

		if(enumCase)
		{
			// Lowered with the default locale, and the failure message then reports the lowered
			// text. Unlike the named variant, an empty value is reported as "", and no
			// case-insensitive note is added.
			value = value.toLowerCase();
			for(i = 0; i < values.length && !value.equals(values[i].toLowerCase()); i++);
		}
		else
			for(i = 0; i < values.length && !value.equals(values[i]); i++);

		// Reaching the end means no match. values must hold at least one entry, because values[0]
		// is read below.
		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(value,expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null. Converts non-null string parameter for 
 * boolean equivalent "true" or "false". It ignores case if ignoreCase set to true.
 */
	public static Boolean toBooleanNotEmpty(String value, boolean ignoreCase)throws InvalidValueException
	{
		if(value == null) return(null);
		// Lowering lets "TRUE" match. An empty string is not screened and fails in toBoolean.
		if(ignoreCase) value = value.toLowerCase();
		
		return(new Boolean(toBoolean(value)));
	}

/**
 * Throws InvalidValueException for null. Converts non-null string to primitive boolean value for "true" or "false". 
 * It ignores case if ignoreCase set to true.
 */
	public static boolean toBooleanNotNullNotEmpty(String value, boolean ignoreCase)throws InvalidValueException
	{
		// Empty is not screened and fails in toBoolean, with "" as the reported value.
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);
		if(ignoreCase) value = value.toLowerCase();
		
		return(toBoolean(value));
	}

/**
 * Returns null for null and default value if string parameter is empty. Converts other string parameter for
 * boolean equivalent "true" or "false". It ignores case if ignoreCase set to true.
 */
	public static Boolean toBooleanNotEmpty(String value, boolean defaultValue, boolean ignoreCase)throws InvalidValueException
	{
		if(value == null) return(null);
		// Empty yields defaultValue before any lowering or matching.
		if(value.length() == 0) return(new Boolean(defaultValue));
		if(ignoreCase) value = value.toLowerCase();
		
		return(new Boolean(toBoolean(value)));
	}

/**
 * Returns default value if string parameter is null or empty. Converts non-null
 * and non-empty string to the primitive. It ignores case if ignoreCase set to true.
 */
	public static boolean toBooleanNotNullNotEmpty(String value, boolean defaultValue, boolean ignoreCase)throws InvalidValueException
	{
		// Null and empty both give defaultValue; only other text is matched.
		if(value == null) return(defaultValue);
		if(value.length() == 0) return(defaultValue);
		if(ignoreCase) value = value.toLowerCase();
		
		return(toBoolean(value));
	}

/**
 * Returns null for null or empty. Converts other string parameter for boolean equivalent "true" or "false".
 * It ignores case if ignoreCase set to true.
 */
	public static Boolean toBooleanEmptyAsNull(String value, boolean ignoreCase)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);
		if(ignoreCase) value = value.toLowerCase();
		
		return(new Boolean(toBoolean(value)));
	}

/**
 * Returns null for null or empty. Strings longer than one character cause an InvalidValueException.
 */
	public static Character toCharEmptyAsNull(String value)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);
		
		// length() counts UTF-16 units, so a surrogate pair has length 2 and is rejected.
		if(value.length() > 1) throw new InvalidValueException(value,CHAR);
			
		return(new Character(value.charAt(0)));
	}

/**
 * Returns null for null. Empty strings and strings longer than one character cause an InvalidValueException.
 */
	public static Character toCharNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);
			
		return(new Character(value.charAt(0)));
	}

/**
 * Returns null for null and default value for empty. Strings longer than one character cause 
 * an InvalidValueException.
 */	
	public static Character toCharNotEmpty(String value, char defaultValue)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Character(defaultValue));

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);
			
		return(new Character(value.charAt(0)));
	}

/**
 * Returns the parameter value converted to the primitive char. Throws an InvalidValueException 
 * if string is null or empty.
 */
	public static char toCharNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);
			
		return(value.charAt(0));
	}

/**
 * Returns the parameter value converted to the primitive char. Return default when string is null or empty.
 */
	public static char toCharNotNullNotEmpty(String value, char defaultValue)throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);
			
		return(value.charAt(0));
	}

/**
 * Returns null for null or empty. When string does not exist in values an InvalidValueException will be thrown.
 */
	public static Integer toEnumeratedCharEmptyAsNull(String value, char [] values)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		return(new Integer(toEnumeratedChar(value.charAt(0),values)));
	}

/**
 * Returns null for null, otherwise the index of the character in values. Throws an InvalidValueException 
 * if string is empty or if string parameter does not exist in values.
 */
	public static Integer toEnumeratedCharNotEmpty(String value, char [] values)throws InvalidValueException
	{
		if(value == null) return(null);
 
		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		return(new Integer(toEnumeratedChar(value.charAt(0),values)));
	}

/**
 * Returns the index of the character in values. Throws an InvalidValueException 
 * if string is null or empty or when string does not represent character that exists in values.
 */
	public static int toEnumeratedCharNotNullNotEmpty(String value, char [] values)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		return(toEnumeratedChar(value.charAt(0),values));
	}

/**
 * Returns null for null or empty. Other string parameter values will cause an InvalidValueException 
 * if the string value is not a single character from the interval. 
 */
	public static Character toIntervalCharEmptyAsNull(String value, char min, char max)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		char ch;
		
		// Inclusive code-unit range: with 'a'..'z', "A" fails and "z" passes.
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidValueException(value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Character(ch));
	}

/**
 * Returns null for null. Other string parameter values will cause an InvalidValueException 
 * if the string value is empty or not a single character from the interval.
 */
	public static Character toIntervalCharNotEmpty(String value, char min, char max)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidValueException(value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Character(ch));
	}

/**
 * Returns null for null. Other string parameter values will cause an InvalidValueException 
 * if the string value is not a single character from the interval. Uses default value for empty.
 */
	public static Character toIntervalCharNotEmpty(String value, char defaultValue, char min, char max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		// defaultValue is returned without checking min..max.
		if(value.length() == 0) 
			return(new Character(defaultValue));

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidValueException(value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Character(ch));
	}

/**
 * Returns the parameter value converted to the primitive char. Throws an InvalidValueException 
 * if string does not represent valid char within specified interval.
 */
	public static char toIntervalCharNotNullNotEmpty(String value, char min, char max)
	throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidValueException(value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(ch);
	}

/**
 * Returns the parameter value converted to the primitive char. Throws an InvalidValueException 
 * if string does not represent valid char within specified interval. 
 * Uses default value for null or empty. 
 */
	public static char toIntervalCharNotNullNotEmpty(String value, char defaultValue, char min, char max)throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		if(value.length() > 1) throw new InvalidValueException(value,CHAR);

		char ch;
		
		if((ch = value.charAt(0)) < min || ch > max) 
			throw new InvalidValueException(value,CHAR+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(ch);
	}

	private static int toEnumeratedChar(char value, char [] values)throws InvalidValueException
	{
		// The first match wins. values must hold at least one entry for the failure message to
		// build.
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(String.valueOf(value),expected);
		}
		
		return(i);
	}

/**
 * Returns null for null or empty. 
 */
	public static Byte toByteEmptyAsNull(String value)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Byte(toByte(value)));
	}
		
/**
 * Returns null for null. Throws an InvalidValueException if string is empty or does not represent valid byte value.
 */
	public static Byte toByteNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Byte(toByte(value)));
	}
	
/**
 * Returns null for null and default value for empty string. Throws an InvalidValueException 
 * if string does not represent valid byte value.
 */
	public static Byte toByteNotEmpty(String value, byte defaultValue)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Byte(defaultValue));

		return(new Byte(toByte(value)));
	}
	
/**
 * Throws an InvalidValueException if string is null, empty or does not represent valid primitive byte parameter.
 */
	public static byte toByteNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toByte(value));
	}

/**
 * Returns default value when string is null or empty. Throws an InvalidValueException if string does not represent valid byte value.
 */
	public static byte toByteNotNullNotEmpty(String value, byte defaultValue)throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toByte(value));
	}

/**
 * Returns index for string that represents valid byte that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedByteEmptyAsNull(String value, byte [] values)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Integer(toEnumeratedByte(toByte(value),values)));
	}

/**
 * Returns index in values array for string that represents valid byte that belongs to the values. 
 * Returns null when string is null or throws InvalidValueException if string is empty.
 */
	public static Integer toEnumeratedByteNotEmpty(String value, byte [] values)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedByte(toByte(value),values)));
	}

/**
 * Returns index in values array for string that represents valid byte that belongs to the values. 
 * Throws an InvalidValueException if string is null or empty.
 */
	public static int toEnumeratedByteNotNullNotEmpty(String value, byte [] values)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toEnumeratedByte(toByte(value),values));
	}

/**
 * Returns null for null or empty string. Throws an InvalidValueException if string does not represent 
 * a valid primitive byte value that is within specified interval.
 */
	public static Byte toIntervalByteEmptyAsNull(String value, byte min, byte max)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		byte number;
		
		// Out-of-range bytes such as "300" fail in toByte, with its -128..127 message, before this
		// interval test.
		if((number = toByte(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Byte(number));
	}

/**
 * Returns null for null. Throws an InvalidValueException if string is empty or does not represent 
 * a valid primitive byte value that is within specified interval.
 */
	public static Byte toIntervalByteNotEmpty(String value, byte min, byte max)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		byte number;
		
		if((number = toByte(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Byte(number));
	}

/**
 * Returns null for null and default value for empty string. Throws an InvalidValueException if string 
 * does not represent a valid primitive byte value that is within specified interval.
 */
	public static Byte toIntervalByteNotEmpty(String value, byte defaultValue, byte min, byte max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) 
			return(new Byte(defaultValue));

		byte number;
		
		if((number = toByte(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Byte(number));
	}

	/**
 * Throws an InvalidValueException if null, empty or not representing a valid primitive byte value that is within specified interval.
 */
	public static byte toIntervalByteNotNullNotEmpty(String value, byte min, byte max)
	throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		byte number;
		
		if((number = toByte(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Throws an InvalidValueException if not representing a valid primitive byte value that is within specified interval. 
 * Returns default value for null or empty string.
 */
	public static byte toIntervalByteNotNullNotEmpty(String value, byte defaultValue, byte min, byte max)
	throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		byte number;
		
		if((number = toByte(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedByte(byte value, byte [] values)throws InvalidValueException
	{
		// The first match wins. values must not be empty, since values[0] is read on failure.
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string. 
 */
	public static Short toShortEmptyAsNull(String value)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Short(toShort(value)));
	}
	
/**
 * Returns null for null. Throws an InvalidValueException if string is empty 
 * or not representing a valid primitive short value.
 */
	public static Short toShortNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Short(toShort(value)));
	}
	
/**
 * Returns null for null and default value for empty string. Throws an InvalidValueException 
 * if string is not representing a valid primitive short value.
 */
	public static Short toShortNotEmpty(String value, short defaultValue)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Short(defaultValue));

		return(new Short(toShort(value)));
	}
	
/**
 * Returns whatever is in string value if representing primitive short. For null, empty or not representing 
 * valid parameter throws an InvalidValueException.
 */
	public static short toShortNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toShort(value));
	}

/**
 * Returns default value for null or empty string. Throws an InvalidValueException if representing non-empty string 
 * that is not representing a valid primitive short value.
 */
	public static short toShortNotNullNotEmpty(String value, short defaultValue)throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toShort(value));
	}

/**
 * Returns index for string that represents valid short that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedShortEmptyAsNull(String value, short [] values)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Integer(toEnumeratedShort(toShort(value),values)));
	}

/**
 * Returns index in values array for string that represents valid short that belongs to the values. 
 * Returns null when string is null or throws InvalidValueException if string is empty.
 */
	public static Integer toEnumeratedShortNotEmpty(String value, short [] values)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedShort(toShort(value),values)));
	}

/**
 * Returns index in values array for string that represents valid short that belongs to the values. 
 * Throws an InvalidValueException if string is null or empty.
 */
	public static int toEnumeratedShortNotNullNotEmpty(String value, short [] values)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toEnumeratedShort(toShort(value),values));
	}

/**
 * Returns null for null or empty string. Throws an InvalidValueException if non-null and non-empty 
 * string that is not representing primitive short value that is within the specified interval.
 */
	public static Short toIntervalShortEmptyAsNull(String value, short min, short max)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		short number;
		
		// Inclusive short range. Text beyond -32768..32767 fails first in toShort.
		if((number = toShort(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Short(number));
	}
	
/**
 * Returns null for null. Throws an InvalidValueException if empty or not representing primitive short value 
 * that is within the specified interval.
 */
	public static Short toIntervalShortNotEmpty(String value, short min, short max)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		short number;
		
		if((number = toShort(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Short(number));
	}
	
/**
 * Returns null for null and default value for empty string. When string is not-empty then throws an InvalidValueException 
 * if representing short value that is not in interval.
 */
	public static Short toIntervalShortNotEmpty(String value, byte defaultValue, short min, short max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Short(defaultValue));

		short number;
		
		if((number = toShort(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Short(number));
	}
	
/**
 * Throws an InvalidValueException if null, empty or non-empty and not representing primitive short value 
 * that is within the specified interval.
 */
	public static short toIntervalShortNotNullNotEmpty(String value, short min, short max)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		short number;
		
		if((number = toShort(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}
	
/**
 * Returns default value for null or empty string. Throws an InvalidValueException if not representing 
 * primitive short value that is within the specified interval.
 */
	public static short toIntervalShortNotNullNotEmpty(String value, short defaultValue, short min, short max)
	throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0)	return(defaultValue);

		short number;
		
		if((number = toShort(value)) < min || number > max)
			 throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedShort(short value, short [] values)throws InvalidValueException
	{
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string.
 */
	public static Integer toIntegerEmptyAsNull(String value)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);
		
		return(new Integer(toInt(value)));
	}

/**
 * Returns null for null. Throws an InvalidValueException for empty string.
 */
	public static Integer toIntegerNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Integer(toInt(value)));
	}

/**
 * Returns null for null and default value for empty string.
 */
	public static Integer toIntegerNotEmpty(String value, int defaultValue)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Integer(defaultValue));

		return(new Integer(toInt(value)));
	}

/**
 * Throws InvalidValueException if string is null or empty.
 */
	public static int toIntegerNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toInt(value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static int toIntegerNotNullNotEmpty(String value, int defaultValue)throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toInt(value));
	}

/**
 * Returns index in values array for string that represents valid int that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedIntegerEmptyAsNull(String value, int [] values)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		// Compares the parsed int, so "007" matches an entry of 7.
		return(new Integer(toEnumeratedInteger(toInt(value),values)));
	}

/**
 * Returns index in values array for string that represents valid int that belongs to the values. 
 * Returns null when string is null and throws InvalidValueException when string is empty.
 */
	public static Integer toEnumeratedIntegerNotEmpty(String value, int [] values)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedInteger(toInt(value),values)));
	}

/**
 * Returns index in values array for string that represents valid int that belongs to the values. 
 * Throws an InvalidValueException if string is null or empty.
 */
	public static int toEnumeratedIntegerNotNullNotEmpty(String value, int [] values)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toEnumeratedInteger(toInt(value),values));
	}

/**
 * Returns null for null or empty. Throws an InvalidValueException otherwise if string does not represent 
 * valid integer value that is within the specified interval.
 */
	public static Integer toIntervalIntegerEmptyAsNull(String value, int min, int max)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		int number;
		
		// Inclusive bounds: min 1 and max 10 accept "1" and "10" and reject "0" and "11".
		if((number = toInt(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Integer(number));
	}

/**
 * Returns null for null. Throws an InvalidValueException if string is empty, or string does not represent valid integer value 
 * that is within the specified interval.
 */
	public static Integer toIntervalIntegerNotEmpty(String value, int min, int max)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		int number;
		
		if((number = toInt(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Integer(number));
	}

/**
 * Returns null for null and default value for empty string. Throws an InvalidValueException if string 
 * does not represent valid integer value that is within the specified interval.
 */
	public static Integer toIntervalIntegerNotEmpty(String value, int defaultValue, int min, int max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Integer(defaultValue));

		int number;
		
		if((number = toInt(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Integer(number));
	}

/**
 * Throws an InvalidValueException if string is null, empty, or does not represent valid integer value 
 * that is within the specified interval.
 */
	public static int toIntervalIntegerNotNullNotEmpty(String value, int min, int max)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		int number;
		
		if((number = toInt(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Uses default value for null or empty. Throws an InvalidValueException if string does not represent valid integer value 
 * that is within the specified interval.
 */
	public static int toIntervalIntegerNotNullNotEmpty(String value, int defaultValue, int min, int max)
	throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		int number;
		
		if((number = toInt(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedInteger(int value, int [] values)throws InvalidValueException
	{
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * returns null for null or empty string.
 */
	public static Long toLongEmptyAsNull(String value)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Long(toLong(value)));
	}

/**
 * Returns null for null. Throws an InvalidValueException with an empty string parameter.
 */
	public static Long toLongNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Long(toLong(value)));
	}

/**
 * Returns null for null and default value for empty string. 
 */
	public static Long toLongNotEmpty(String value, long defaultValue)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Long(defaultValue));

		return(new Long(toLong(value)));
	}

/**
 * Throws InvalidValueException if string is null or empty.
 */
	public static long toLongNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toLong(value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static long toLongNotNullNotEmpty(String value, long defaultValue)throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toLong(value));
	}

/**
 * Returns index in values array for string that represents valid long that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedLongEmptyAsNull(String value, long [] values)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Integer(toEnumeratedLong(toLong(value),values)));
	}

/**
 * Returns index in values array for string that represents valid long that belongs to the values. 
 * Returns null when string is null and throws InvalidValueException when string is empty.
 */
	public static Integer toEnumeratedLongNotEmpty(String value, long [] values)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedLong(toLong(value),values)));
	}

/**
 * Returns index in values array for string that represents valid long that belongs to the values. 
 * Throws an InvalidValueException if string is null or empty.
 */
	public static int toEnumeratedLongNotNullNotEmpty(String value, long [] values)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toEnumeratedLong(toLong(value),values));
	}

/**
 * Returns null for null or empty. Throws an InvalidValueException otherwise if string does not represent 
 * valid long that is within the specified interval.
 */
	public static Long toIntervalLongEmptyAsNull(String value, long min, long max)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		long number;
		
		// Inclusive long range. Parse failures report the full long range first.
		if((number = toLong(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Long(number));
	}

/**
 * Returns null for null. Throws an InvalidValueException if string is empty, or string does not represent valid long value 
 * that is within the specified interval.
 */
	public static Long toIntervalLongNotEmpty(String value, long min, long max)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		long number;
		
		if((number = toLong(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Long(number));
	}

/**
 * Throws an InvalidValueException if string is a number that is not within the specified interval.
 * Returns null for null and defaultValue if string is empty.
 */
	public static Long toIntervalLongNotEmpty(String value, long defaultValue, long min, long max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Long(defaultValue));

		long number;
		
		if((number = toLong(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Long(number));
	}

/**
 * Throws an InvalidValueException if string is null, empty or does not represent valid long value 
 * that is within the specified interval.
 */
	public static long toIntervalLongNotNullNotEmpty(String value, long min, long max)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		long number;
		
		if((number = toLong(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Returns default value if string is null or empty. Throws an InvalidValueException if string does not represent valid long value 
 * that is within the specified interval.
 */
	public static long toIntervalLongNotNullNotEmpty(String value, long defaultValue, long min, long max)
	throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		long number;
		
		if((number = toLong(value)) < min || number > max) 
			throw new InvalidValueException(value,INTEGERNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedLong(long value, long [] values)throws InvalidValueException
	{
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string.
 */
	public static Float toFloatEmptyAsNull(String value)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Float(toFloat(value)));
	}

/**
 * Returns null for null. Throws an InvalidValueException with an empty string parameter.
 */
	public static Float toFloatNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Float(toFloat(value)));
	}

/**
 * Returns null for null and default value for empty string.
 */
	public static Float toFloatNotEmpty(String value, float defaultValue)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Float(defaultValue));

		return(new Float(toFloat(value)));
	}

/**
 * Throws InvalidValueException if string is null or empty.
 */
	public static float toFloatNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toFloat(value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static float toFloatNotNullNotEmpty(String value, float defaultValue)throws InvalidValueException
	{
		// Null and empty return defaultValue. Whitespace-only text is trimmed to nothing by
		// Float.parseFloat and fails.
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toFloat(value));
	}

/**
 * Returns index in values array for string that represents valid float that belongs to the values. 
 * Returns null when string is empty or null.
 */
	public static Integer toEnumeratedFloatEmptyAsNull(String value, float [] values)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Integer(toEnumeratedFloat(toFloat(value),values)));
	}

/**
 * Returns index in values array for string that represents valid float that belongs to the values. 
 * Returns null when string is null and throws InvalidValueException when string is empty.
 */
	public static Integer toEnumeratedFloatNotEmpty(String value, float [] values)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedFloat(toFloat(value),values)));
	}

/**
 * Throws InvalidValueException if string is null or empty. Otherwise returns index in values array for string 
 * that represents valid float that belongs to the values.
 */
	public static int toEnumeratedFloatNotNullNotEmpty(String value, float [] values)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toEnumeratedFloat(toFloat(value),values));
	}

/**
 * Returns null for null or empty. Throws an InvalidValueException otherwise if string does not represent 
 * valid float that is within the specified interval.
 */
	public static Float toIntervalFloatEmptyAsNull(String value, float min, float max)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		float number;
		
		// Inclusive bounds. NaN passes both comparisons and is returned, and infinity fails a
		// finite max.
		if((number = toFloat(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Float(number));
	}

/**
 * Returns null for null. Throws an InvalidValueException if string is empty, or string does not represent valid float value 
 * that is within the specified interval.
 */
	public static Float toIntervalFloatNotEmpty(String value, float min, float max)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		float number;
		
		if((number = toFloat(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Float(number));
	}

/**
 * Returns null for null. Uses default value for empty string and for a number that is outside the specified interval.
 */
	public static Float toIntervalFloatNotEmpty(String value, float defaultValue, float min, float max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Float(defaultValue));

		float number;
		
		// An out-of-range number returns defaultValue rather than throwing, as in the named
		// variant. Only unparsable text throws.
		if((number = toFloat(value)) < min || number > max) 
			return(new Float(defaultValue));
			
		return(new Float(number));
	}

/**
 * Throws an InvalidValueException if string is null, empty or does not represent 
 * valid float value that is within the specified interval.
 */
	public static float toIntervalFloatNotNullNotEmpty(String value, float min, float max)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		float number;
		
		if((number = toFloat(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Throws an InvalidValueException if string does not represent valid float value that is within the specified interval. 
 * Uses default value for null or empty.
 */
	public static float toIntervalFloatNotNullNotEmpty(String value, float defaultValue, float min, float max)
	throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		float number;
		
		if((number = toFloat(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

	private static int toEnumeratedFloat(float value, float [] values)throws InvalidValueException
	{
		// Matching is numeric, so "2.50" finds 2.5f and "-0" finds 0.0f. "NaN" finds nothing,
		// because NaN compares unequal to every float.
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(String.valueOf(value),expected);
		}
		
		return(i);
	}
	
/**
 * Returns null for null or empty string.
 */
	public static Double toDoubleEmptyAsNull(String value)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Double(toDouble(value)));
	}

/**
 * Returns null for null. Throws an InvalidValueException with an empty string parameter.
 */
	public static Double toDoubleNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Double(toDouble(value)));
	}

/**
 * Returns null for null and default value for empty string.
 */
	public static Double toDoubleNotEmpty(String value, double defaultValue)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Double(defaultValue));

		return(new Double(toDouble(value)));
	}

/**
 * Throws InvalidValueException if string is null or empty.
 */
	public static double toDoubleNotNullNotEmpty(String value)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toDouble(value));
	}

/**
 * Returns default value if string is null or empty.
 */
	public static double toDoubleNotNullNotEmpty(String value, double defaultValue)throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		return(toDouble(value));
	}

/**
 * Throws InvalidValueException if string is not equal to any of the values. Returns null for null or empty string. 
 * Returns index in values array for string that represents valid double that belongs to the values. 
 */
	public static Integer toEnumeratedDoubleEmptyAsNull(String value, double [] values)throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		return(new Integer(toEnumeratedDouble(toDouble(value),values)));
	}

/**
 * Returns null for null and throws InvalidValueException if string is empty. Otherwise returns index in values array for string 
 * that represents valid double that belongs to the values.
 */
	public static Integer toEnumeratedDoubleNotEmpty(String value, double [] values)throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(new Integer(toEnumeratedDouble(toDouble(value),values)));
	}

/**
 * Throws InvalidValueException if string is null or empty. Otherwise returns index in values array for string 
 * that represents valid double that belongs to the values.
 */
	public static int toEnumeratedDoubleNotNullNotEmpty(String value, double [] values)throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		return(toEnumeratedDouble(toDouble(value),values));
	}

/**
 * Returns null for null or empty string. Throws an InvalidValueException otherwise if string does not represent 
 * valid double that is within the specified interval.
 */
	public static Double toIntervalDoubleEmptyAsNull(String value, double min, double max)
	throws InvalidValueException
	{
		if(value == null || value.length() == 0) return(null);

		double number;
		
		// Inclusive double range. NaN passes, and a parsed infinity fails any finite bound.
		if((number = toDouble(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Double(number));
	}

/**
 * Returns null for null. Throws an InvalidValueException if string is empty or 
 * does not represent valid double value that is within the specified interval.
 */
	public static Double toIntervalDoubleNotEmpty(String value, double min, double max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		double number;
		
		if((number = toDouble(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Double(number));
	}

/**
 * Throws an InvalidValueException if string is a number that is outside the specified interval. 
 * Returns null for null and default value for empty string.
 */
	public static Double toIntervalDoubleNotEmpty(String value, double defaultValue, double min, double max)
	throws InvalidValueException
	{
		if(value == null) return(null);

		if(value.length() == 0) return(new Double(defaultValue));

		double number;
		
		if((number = toDouble(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(new Double(number));
	}

/**
 * Throws an InvalidValueException if string is null, empty or not valid double value 
 * that is within the specified interval.
 */
	public static double toIntervalDoubleNotNullNotEmpty(String value, double min, double max)
	throws InvalidValueException
	{
		if(value == null) throw new InvalidValueException(NULL,NOTNULL);

		if(value.length() == 0) throw new InvalidValueException(EMPTY,NOTEMPTY);

		double number;
		
		if((number = toDouble(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
			
		return(number);
	}

/**
 * Throws an InvalidValueException if string is not valid double value that is within the specified interval.
 * Uses default value for null or empty.
 */
	public static double toIntervalDoubleNotNullNotEmpty(String value, double defaultValue, double min, double max)
	throws InvalidValueException
	{
		if(value == null) return(defaultValue);

		if(value.length() == 0) return(defaultValue);

		double number;
		
		if((number = toDouble(value)) < min || number > max) 
			throw new InvalidValueException(value,FRACTIONALNUM+FROMINTERVAL+"'"+min+"'-'"+max+"'");
		
		return(number);
	}

	private static int toEnumeratedDouble(double value, double [] values)throws InvalidValueException
	{
		// Numeric match at double precision. NaN never matches, and -0.0 matches an entry of 0.0.
		int i; for(i = 0; i < values.length && value != values[i]; i++);

		if(i == values.length)
		{
			String expected = "one of '"+values[0]+"'";
			for(i = 1; i < values.length; i++) expected+=",'"+values[i]+"'";

			throw new InvalidValueException(String.valueOf(value),expected);
		}
		
		return(i);
	}
}
