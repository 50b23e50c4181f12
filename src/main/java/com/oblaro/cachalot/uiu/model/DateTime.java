/*
 * Base for configurable date-time patterns: subclasses set the protected format fields and build a
 * SimpleDateFormat pattern in generateFormatString. getFormatString builds that pattern once and
 * caches it for format.
 */
package com.oblaro.cachalot.uiu.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Abstract date with format
 */

public abstract class DateTime {

    protected byte dateType;

    protected char dateChar;

    protected boolean time24;

    protected char timeChar;

    public byte getDateType() {
        return dateType;
    }

    public char getDateChar() {
        return dateChar;
    }

    public boolean isTime24() {
        return time24;
    }

    public char getTimeChar() {
        return timeChar;
    }

    public String format(Date d, Locale l) {
        return new SimpleDateFormat(getFormatString(), l).format(d);
    }

    protected abstract String generateFormatString();

    /**
     * Quotes a separator as a SimpleDateFormat literal so it is never read as a pattern letter:
     * '.' gives "'.'", and a single quote gives two quotes, its escaped form.
     */
    protected String getSeparator(char sep) {
        if (sep == '\'') {
            return new String(new char[]{'\'', '\''});
        }
        return new String(new char[]{'\'', sep, '\''});
    }

    /**
     * Built on first use only, so a later change to the format fields does not reach the cached
     * pattern.
     */
    protected String getFormatString() {
        if (formatString == null) {
            formatString = generateFormatString();
        }
        return formatString;
    }

    private String formatString = null;
}
