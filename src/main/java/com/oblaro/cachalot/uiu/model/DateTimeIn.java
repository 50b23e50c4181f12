/*
 * Parses user-entered dates and times in one of four field orders, with configurable date and time
 * separator characters, and produces the matching SimpleDateFormat pattern. parse splits the input
 * on whitespace and decides which piece is the time. parseDate then builds a GregorianCalendar for
 * the date, and parseTime sets the hour and minute on it. init maps the order constant once to the
 * index positions used when a full three-part date is read.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.util.StringDataConvertor;
import com.oblaro.util.exception.InvalidNamedValueException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Configurable date format
 */

public class DateTimeIn extends DateTime {

    private static final byte TYPE_DMY = 0;

    private static final byte TYPE_MDY = 1;

    private static final byte TYPE_YMD = 2;

    private static final byte TYPE_YDM = 3;

    /**
     * Characters that isSeparator accepts; the parser itself splits only on the configured
     * dateChar and timeChar.
     */
    private static final String SEPARATORS = "~!@#$%^&*()_+|=-<>?[]{};:/\\.\"'`";

    /**
     * Position (0 to 2) of the day, month and year among the three parts of a full date, set by
     * init from dateType.
     */
    private byte orderDay;

    private byte orderMonth;

    private byte orderYear;

    /**
     * Default: day.month.year with '.' between the date parts, a 24-hour clock, and ':' between
     * hour and minute.
     */
    public DateTimeIn() {
        this(TYPE_DMY, '.', true, ':');
    }

    /**
     * An unknown dateType makes init throw IllegalArgumentException, so construction fails for any
     * value other than the four type constants.
     */
    public DateTimeIn(byte dateType, char dateChar, boolean time24, char timeChar) {
        init(dateType, dateChar, time24, timeChar);
    }

    public static boolean isSeparator(char c) {
        return SEPARATORS.indexOf(c) != -1;
    }

    /**
     * Whitespace splits the input. One piece is taken as a time on the current day, and two pieces
     * as a date and a time in either order. No pieces, or more than two, are rejected. With
     * timeOnly set, only the one-piece form is accepted.
     */
    public Date parse(String input, boolean timeOnly) throws InvalidNamedValueException {
        String date = null;
        String time = null;
        StringTokenizer st = new StringTokenizer(input);
        switch (st.countTokens()) {
            case 0:
                throw new InvalidNamedValueException("date", "date not provided");
            // A single piece always goes to parseTime on a fresh calendar for now, whatever
            // characters it contains.
            case 1:
                // time only, on the current day
                time = st.nextToken();
                return parseTime(time, new GregorianCalendar());
            case 2:
                if (timeOnly) {
                    throw new InvalidNamedValueException("date", "date part forbidden");
                }
                String s0 = st.nextToken();
                String s1 = st.nextToken();
                // The piece containing timeChar is the time. Failing that, the piece containing
                // dateChar is the date, e.g. "14 5.3" gives time "14" and date "5.3". If neither
                // piece has either separator, the input is rejected.
                if (s0.indexOf(timeChar) != -1) {
                    // hh:mm
                    time = s0;
                    date = s1;
                } else if (s1.indexOf(timeChar) != -1) {
                    // hh:mm
                    time = s1;
                    date = s0;
                } else {
                    if (s0.indexOf(dateChar) == -1) {
                        if (s1.indexOf(dateChar) == -1) {
                            throw new InvalidNamedValueException("time", "time or date separator no found");
                        } else {
                            date = s1;
                            time = s0;
                        }
                    } else {
                        date = s0;
                        time = s1;
                    }
                }
                // parseDate runs first, and its calendar is handed to parseTime, which overwrites
                // only the time fields.
                return parseTime(time, parseDate(date));
            default:
                if (timeOnly) {
                    throw new InvalidNamedValueException("date", "date part forbidden");
                }
                throw new InvalidNamedValueException("date", "too many pieces of date found");
        }
    }

    /**
     * Any dateType not matched by the first three cases is printed as TYPE_YDM.
     */
    public String toString() {
        String className = getClass().getName();
        StringBuffer retval = new StringBuffer("[");
        retval.append(className.substring(className.lastIndexOf('.') + 1));
        switch (dateType) {
            case TYPE_DMY:
                retval.append(", dateType='TYPE_DMY");
                break;
            case TYPE_MDY:
                retval.append(", dateType='TYPE_MDY");
                break;
            case TYPE_YMD:
                retval.append(", dateType='TYPE_YMD");
                break;
            default:
                retval.append(", dateType='TYPE_YDM");
        }
        retval.append(", dateChar='").append(dateChar);
        retval.append(", time24='").append(time24);
        retval.append(", timeChar='").append(timeChar).append("']");
        return retval.toString();
    }

    /**
     * With the defaults this gives "d'.'M'.'y H':'mm". With a 12-hour clock the hour letter is
     * "h", and " a" adds the AM/PM marker.
     */
    protected String generateFormatString() {
        StringBuffer retval = new StringBuffer();
        String dSep = getSeparator(dateChar);
        switch (dateType) {
            case TYPE_DMY:
                retval.append("d").append(dSep).append("M").append(dSep).append("y");
                break;
            case TYPE_MDY:
                retval.append("M").append(dSep).append("d").append(dSep).append("y");
                break;
            case TYPE_YMD:
                retval.append("y").append(dSep).append("M").append(dSep).append("d");
                break;
            case TYPE_YDM:
                retval.append("y").append(dSep).append("d").append(dSep).append("M");
                break;
        }
        retval.append(" ");
        if (time24) {
            retval.append("H");
        } else {
            retval.append("h");
        }
        retval.append(getSeparator(timeChar));
        retval.append("mm");
        if (!time24) {
            retval.append(" a");
        }
        return retval.toString();
    }

    /**
     * Each type maps to the index positions parseDate uses for five-token dates, e.g. TYPE_MDY
     * gives month 0, day 1, year 2, so "3.5.07" means 5 March.
     */
    private void init(byte dateType, char dateChar, boolean time24, char timeChar) {
        if (dateType == TYPE_DMY) {
            orderDay = 0;
            orderMonth = 1;
            orderYear = 2;
        } else if (dateType == TYPE_MDY) {
            orderDay = 1;
            orderMonth = 0;
            orderYear = 2;
        } else if (dateType == TYPE_YDM) {
            orderDay = 1;
            orderMonth = 2;
            orderYear = 0;
        } else if (dateType == TYPE_YMD) {
            orderDay = 2;
            orderMonth = 1;
            orderYear = 0;
        } else {
            throw new IllegalArgumentException("date type is invalid");
        }
        this.dateType = dateType;
        this.dateChar = dateChar;
        this.time24 = time24;
        this.timeChar = timeChar;
    }

    /**
     * The tokenizer also returns the separators as tokens. So "14:30" yields three tokens (hour,
     * separator, minute), and "14" yields one token with minute 0. Any other count, such as the
     * five from "14:30:15", is rejected. The hour is read with bounds 0 and 24 and the minute with
     * 0 and 59; hour 24 is accepted only with minute 0. Seconds and milliseconds are cleared.
     */
    private Date parseTime(String time, GregorianCalendar gc) throws InvalidNamedValueException {
        StringTokenizer st = new StringTokenizer(time, String.valueOf(timeChar), true);
        byte hour = 0;
        byte min = 0;
        switch (st.countTokens()) {
            case 1:
                hour = StringDataConvertor.toIntervalByteNotNullNotEmpty("time hour", st.nextToken(), (byte) 0, (byte) 24);
                break;
            case 3:
                hour = StringDataConvertor.toIntervalByteNotNullNotEmpty("time hour", st.nextToken(), (byte) 0, (byte) 24);
                st.nextToken();
                min = StringDataConvertor.toIntervalByteNotNullNotEmpty("time minute", st.nextToken(), (byte) 0, (byte) 59);
                break;
            default:
                throw new InvalidNamedValueException("time", "unparsable time");
        }
        if ((hour == 24) && (min != 0)) {
            throw new InvalidNamedValueException("time", new StringBuffer("hour=").append(hour).append(", minute=").append(min).toString());
        }
        gc.set(Calendar.AM_PM, 0);
        gc.set(Calendar.MILLISECOND, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MINUTE, min);
        gc.set(Calendar.HOUR, hour);
        return gc.getTime();
    }

    /**
     * Returns a calendar on the given date, taking from the current date whatever the input leaves
     * out. One token is a day in the current month and year. Three tokens are day and month, in an
     * order set by the type, in the current year. Five tokens give day, month and year.
     */
    private GregorianCalendar parseDate(String date) throws InvalidNamedValueException {
        StringTokenizer st = new StringTokenizer(date, String.valueOf(dateChar), true);
        int countTokens = st.countTokens();
        byte day = 0;
        byte month = 0;
        GregorianCalendar retval = new GregorianCalendar();
        // Day 1 until the end, so a new month is not rolled over by today's day (e.g. the 30th).
        retval.set(Calendar.DAY_OF_MONTH, 1);
        switch (countTokens) {
            case 1:
                day = StringDataConvertor.toIntervalByteNotNullNotEmpty("date day", st.nextToken(), (byte) 1, (byte) 31);
                break;
            case 3:
                // For two-part dates, day comes first in TYPE_DMY and TYPE_YDM, and month comes
                // first in the other two types.
                if ((dateType == TYPE_DMY) || (dateType == TYPE_YDM)) {
                    day = StringDataConvertor.toIntervalByteNotNullNotEmpty("date day", st.nextToken(), (byte) 1, (byte) 31);
                    st.nextToken();
                    month = StringDataConvertor.toIntervalByteNotNullNotEmpty("date month", st.nextToken(), (byte) 1, (byte) 12);
                } else {
                    month = StringDataConvertor.toIntervalByteNotNullNotEmpty("date month", st.nextToken(), (byte) 1, (byte) 12);
                    st.nextToken();
                    day = StringDataConvertor.toIntervalByteNotNullNotEmpty("date day", st.nextToken(), (byte) 1, (byte) 31);
                }
                // Calendar months count from 0, so March (3) is stored as 2.
                retval.set(Calendar.MONTH, (byte) (month - 1));
                break;
            case 5:
                String[] s = new String[3];
                s[0] = st.nextToken();
                st.nextToken();
                s[1] = st.nextToken();
                st.nextToken();
                s[2] = st.nextToken();
                // Positions come from init, e.g. TYPE_DMY with "5.3.07" gives s = {"5","3","07"},
                // day 5, month 3 and year 7, which becomes 2007 below.
                day = StringDataConvertor.toIntervalByteNotNullNotEmpty("date day", s[orderDay], (byte) 1, (byte) 31);
                month = StringDataConvertor.toIntervalByteNotNullNotEmpty("date month", s[orderMonth], (byte) 1, (byte) 12);
                short shYear = StringDataConvertor.toIntervalShortNotNullNotEmpty("date year", s[orderYear], (short) 0, (short) 9999);
                // Years below 100 get 2000 added, e.g. 5 becomes 2005; a full year such as 1995 stays.
                if (shYear < 100) {
                    shYear += 2000;
                }
                retval.set(Calendar.YEAR, shYear);
                retval.set(Calendar.MONTH, (byte) (month - 1));
                break;
            default:
                throw new InvalidNamedValueException("date", "unparsable date");
        }
        // We need to test if such a date exists: july 31 is ok 
        // and february 31 is non sense
        // Because of that, we'll round the day to the maximum value of the month
        int maxField = retval.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = (byte) Math.min(maxField, day);
        retval.set(Calendar.DAY_OF_MONTH, day);
        return retval;
    }
}
