package com.oblaro.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Some utility methods for String processing.
 *
 */
public final class StringUtils {
    
    /**
     * replace first occurrence of string target in source by replacement
     * if target is not in source replace will return source
     * @param source string to process
     * @param target string to replace
     * @param replacement string to replace target with
     * @return new string on replacement
     */
    public static String replace(String source, String target, String replacement) {
        // An empty target matches at index 0, so the replacement is put in front of source.
        int pos = source.indexOf(target);

        if (pos != -1) {
            StringBuffer res = new StringBuffer(source.substring(0, pos));
            res.append(replacement).append(source.substring(pos + target.length()));
            return res.toString();
        } else {
            return source;
        }
    }

    /**
     * replace all string target in source by replacement
     * if target is not in source replace will return source
     * @param source string to process
     * @param target string to replace
     * @param replacement string to replace target with
     * @return new string on replacement
     */
    public static String replaceAll(String source, String target, String replacement) {
        // One left-to-right pass, so text created by a replacement is not matched again. For
        // example, "aab" with "ab" -> "b" gives "ab".
        return source.replace(target, replacement);
    }
    
    /**
     * replace all occurrences of character ch in string source
     * by replacement.
     * @param source source string
     * @param ch character to replace it occurrences in source
     * @param replacement string to replace occurrences of ch with
     * @return new string
     */
    public static String replaceCharByString(String source, char ch, String replacement) {
    	
    	int len = source.length();
        int pos = source.indexOf(ch);
        
        if (pos != -1) {
            // The initial capacity is only a size hint; the buffer grows if there are several
            // matches.
            StringBuffer res = new StringBuffer(len + replacement.length());
            int est = 0;
            while(pos != -1) {
            	res.append(source.substring(est, pos));
            	res.append(replacement);
            	// Restart after the single matched char. For example, "a.b.c" with '.' -> "::"
            	// gives "a::b::c".
            	est = pos + 1;
                pos = source.indexOf(ch, est);
            }
            // Append the tail after the last match, which may be empty.
            res.append(source.substring(est, len));
            return res.toString();
        } else {
            return source;
        }
    }

    /**
     * Substitute any occurrencies of '%' with correspondent strings from 
     * arguments array. Metavalue (piece delimited by '%') must consist of number
     * of argument in arguments array. For example, for following string:
     * "%3% = %2% * %1% + %0%, if %2% > 0" arguments array should contain at least
     * 4 elements (element 0 replaces "%0%" in result). If
     * "%" is required to appear in result string, it should be quoted.
     * For example, pattern could looks like:
     * "x = %1% * sin(%0%) + R * sin(2*%0%) * 4*PI*%%"
     * @param pattern - pattern to format
     * @param args - array of strings to substitute
     * @exception IllegalArgumentException thrown in case when pattern 
     * doesn't match args array.
     */
    public static String formatPatternNAP(String pattern, String[] args) throws IllegalArgumentException {
        int len = pattern.length();        
        
        StringBuffer res = new StringBuffer();
        int esp = 0;
        
        int pos = 0;
        while(pos < len) {
            if (pattern.charAt(pos) != '%') {
                pos++;
                continue;
            }
            
            // A trailing '%' can start neither "%%" nor a metavalue.
            if (pos == (len - 1)) {
                throw new IllegalArgumentException("invalid usage of '%' at position " + (pos + 1));
            }
            
            // Flush the literal text between the previous token end (esp) and this '%'.
            if (pos != esp) {
                res.append(pattern.substring(esp, pos));
            }
            
            pos++;
            
            // "%%" emits one literal '%' and consumes both chars.
            if (pattern.charAt(pos) == ('%')) {
                res.append('%');
                pos++;                           
                esp = pos;
                continue;
            }
            
            // opos is the index after the opening '%'. Both error messages report the opening '%'
            // as a 1-based position.
            int opos = pos;
            // pos now points at the closing '%' of the metavalue, so "%%" can't appear inside it.
            pos = pattern.indexOf('%', pos);
            if (pos == -1) {
                throw new IllegalArgumentException("invalid usage of '%' at position " + opos);
            }
                        
            String num = pattern.substring(opos, pos);
            int argidx = 0;
            
            try {
                argidx = Integer.parseInt(num);
                // parseInt accepts a sign, so "-1" parses and has to be rejected here.
                if (argidx < 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("invalid number of argument ('" + 
                    num + "') in metavalue at position " + opos);
            }
            
            if (argidx >= args.length) {
                throw new IllegalArgumentException("number of argument (" + 
                    num + ") in metavalue at position " + opos + " is greater then maximum possible (" + 
                    (args.length - 1) + ")");                                    
            }
            
            res.append(args[argidx]);                        
            // Skip the closing '%'. For example, "%1%-%0%" with {"a","b"} gives "b-a".
            esp = pos + 1;
            pos++;
        }
        
        if (esp < len) {
            res.append(pattern.substring(esp, len));
        }        
        
        return res.toString();        
    }
    
    /**
     * If string length is longer then maxlen string will be truncated,
     * otherwise new copy of string will be returned.
     * @param str
     * @param maxlen
     * @return truncated string
     */
    public static String truncate(String str, int maxlen) {
        if (str == null) {
            return null;
        }
        
        // A negative maxlen makes substring throw.
        if (str.length() <= maxlen) {
            return new String(str);
        } else {
            return str.substring(0, maxlen);
        }
    }
    
    /**
     * Left-pads the decimal form of val with '0' up to length chars. For example, (7, 3) gives
     * "007"; values already that long are returned unpadded.
     */
    public static String prefixIntWithZeros(int val, int length) {
    	String tmp = String.valueOf(val);
    	int len = tmp.length();
    	if (length <= len) {
    		return tmp; 
    	}
    	char[] cps = new char[length - len];
    	for (int i = 0; i < cps.length; i++) {
    		cps[i] = '0';
    	}
    	return new StringBuffer().append(new String(cps)).append(tmp).toString();
    }
    
    /**
     * Groups digits by thousands with spaces. For example, 1234567 gives "1 234 567" and 0 gives
     * "0". The leading group is unpadded; the others are zero-padded to 3 digits.
     */
    public static String rankFormatNumber(BigInteger num) {
    	if (num.signum() < 0) {
    		return "-" + rankFormatNumber(num.negate());
    	}
    	List ls = new ArrayList();
    	BigInteger div = BI_1000;
		int idx = 0;
    	while(true) {
    		BigInteger[] res = num.divideAndRemainder(div);    		
    		ls.add(res[1]);
    		num = res[0];
    		// Stop once the quotient is zero; idx is then the index of the most significant group.
    		if (num.doubleValue() == 0.0d) {
    			StringBuffer sb = new StringBuffer(ls.get(idx).toString());
    			for(int i = idx - 1; i >= 0; i--) {
    				sb.append(' ').append(prefixIntWithZeros(((BigInteger)ls.get(i)).intValue(), 3));
    			}
    			return sb.toString();
    		}
    		idx++;
    	}
    }

	private static final BigInteger BI_1000 = new BigInteger("1000");

}
