/*
 * Escapes &, <, >, double quotes and single quotes in a string as HTML entities; a null input is
 * returned as null.
 */
package com.oblaro.util;

/**
 * HTML functions
 */
public final class HTMLUtils
{
    //---------------------------
    //--------- methods ---------
    //---------------------------
    /**
     * HTML encode the specified string.
     */
    public static final String HTMLEncode(String s)
    {
        if(s != null)
        {
            // & must be replaced first; otherwise the & in the entities added afterwards would be
            // escaped again, turning &lt; into &amp;lt;.
            s = StringUtils.replaceCharByString(s, '&', "&amp;");
            s = StringUtils.replaceCharByString(s, '<', "&lt;");
            s = StringUtils.replaceCharByString(s, '>', "&gt;");
            s = StringUtils.replaceCharByString(s, '"', "&quot;");
            s = StringUtils.replaceCharByString(s, '\'', "&#39;");
        }
        return s;
    }
}
