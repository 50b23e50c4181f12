/*
 * Builds a display pattern for SimpleDateFormat from a set of switches. They choose which date
 * parts appear and in what order, and how wide day, month, year and hour are. They also set
 * whether minutes are padded, whether seconds and the weekday are shown, and whether the time
 * comes before the date. The settings are fixed in the constructor and turned into one pattern on
 * first formatting, through the base class cache.
 */
package com.oblaro.cachalot.uiu.model;

/**
 * Configurable date format
 */

public class DateTimeOut extends DateTime {

    /**
     * dateDay and timeHour choose a two-digit day and hour, timeMin two-digit minutes, and
     * dateWeek adds an abbreviated weekday.
     */
    private boolean dateDay, timeHour, timeMin, dateWeek, timeSeconds, timeBeforeDate;

    /**
     * dateMonth 0 gives "M", 1 gives "MM" and any other value "MMM"; dateYear 0 gives "yy" and any
     * other value "yyyyy".
     */
    private byte dateMonth, dateYear;

    /**
     * Traced: date type 2 with an unpadded day and a two-digit month, an unpadded 24-hour hour,
     * two-digit minutes and the time first. This gives "H':'mm d'.'MM".
     */
    public DateTimeOut() {
        this((byte) 2, false, (byte) 1, (byte) 1, '.', false, true, false, true, false, ':', true);
    }

    /**
     * dateType uses its own codes 1 to 7 here, not DateTimeIn's 0 to 3, and all values are
     * assigned directly to the fields.
     */
    public DateTimeOut(byte dateType, boolean dateDay, byte dateMonth, byte dateYear, char dateChar, boolean dateWeek,
                       boolean time24, boolean timeHour, boolean timeMin, boolean timeSeconds, char timeChar, boolean timeBeforeDate) {
        this.dateType = dateType;
        this.dateDay = dateDay;
        this.dateMonth = dateMonth;
        this.dateYear = dateYear;
        this.dateChar = dateChar;
        this.dateWeek = dateWeek;
        this.time24 = time24;
        this.timeHour = timeHour;
        this.timeMin = timeMin;
        this.timeSeconds = timeSeconds;
        this.timeChar = timeChar;
        this.timeBeforeDate = timeBeforeDate;
    }

    public boolean getDateDay() {
        return dateDay;
    }

    public byte getDateMonth() {
        return dateMonth;
    }

    public byte getDateYear() {
        return dateYear;
    }

    public boolean getTimeHour() {
        return timeHour;
    }

    public boolean getTimeMin() {
        return timeMin;
    }

    public boolean isDateDayOfWeek() {
        return dateWeek;
    }

    public boolean isTimeBeforeDate() {
        return timeBeforeDate;
    }

    public boolean isTimeSeconds() {
        return timeSeconds;
    }

    public String toString() {
        String className = getClass().getName();
        StringBuffer retval = new StringBuffer("[");
        retval.append(className.substring(className.lastIndexOf('.') + 1));
        retval.append(": dateType=").append(dateType);
        retval.append(", dateDay=").append(dateDay);
        retval.append(", dateMonth=").append(dateMonth);
        retval.append(", dateYear=").append(dateYear);
        retval.append(", dateChar=").append(dateChar);
        retval.append(", dateWeek=").append(dateWeek);
        retval.append(", time24=").append(time24);
        retval.append(", timeHour=").append(timeHour);
        retval.append(", timeMin=").append(timeMin);
        retval.append(", timeSeconds=").append(timeSeconds);
        retval.append(", timeBeforeDate=").append(timeBeforeDate);
        retval.append(", timeChar=").append(timeChar).append("]");
        return retval.toString();
    }

    /**
     * The time part always has hour and minute; seconds and the AM/PM marker are appended only
     * when requested. Date type codes: 1 day, 2 day-month, 3 month-day, 4 day-month-year, 5
     * month-day-year, 6 year-month-day, 7 year-day-month. Any other code leaves the date part
     * empty.
     */
    protected String generateFormatString() {
        StringBuffer timeBuffer = new StringBuffer();
        StringBuffer dateBuffer = new StringBuffer();
        String tSep = getSeparator(timeChar);
        if (time24) {
            if (timeHour) {
                timeBuffer.append("HH");
            } else {
                timeBuffer.append("H");
            }
        } else {
            if (timeHour) {
                timeBuffer.append("hh");
            } else {
                timeBuffer.append("h");
            }
        }
        timeBuffer.append(tSep);
        if (timeMin) {
            timeBuffer.append("mm");
        } else {
            timeBuffer.append("m");
        }
        if (timeSeconds) {
            timeBuffer.append(tSep);
            timeBuffer.append("ss");
        }
        if (!time24) {
            timeBuffer.append(" a");
        }
        String dSep = getSeparator(dateChar);
        switch (dateType) {
            case 4:
                dateBuffer.append(getDay()).append(dSep);
                dateBuffer.append(getMonth()).append(dSep);
                dateBuffer.append(getYear());
                break;
            case 5:
                dateBuffer.append(getMonth()).append(dSep);
                dateBuffer.append(getDay()).append(dSep);
                dateBuffer.append(getYear());
                break;
            case 1:
                dateBuffer.append(getDay());
                break;
            case 2:
                dateBuffer.append(getDay()).append(dSep);
                dateBuffer.append(getMonth());
                break;
            case 3:
                dateBuffer.append(getMonth()).append(dSep);
                dateBuffer.append(getDay());
                break;
            case 6:
                dateBuffer.append(getYear()).append(dSep);
                dateBuffer.append(getMonth()).append(dSep);
                dateBuffer.append(getDay());
                break;
            case 7:
                dateBuffer.append(getYear()).append(dSep);
                dateBuffer.append(getDay()).append(dSep);
                dateBuffer.append(getMonth());
                break;
        }
        // The weekday follows the date after a space, or stands alone when no date parts were
        // added, e.g. type 0 with dateWeek gives "EEE".
        if (dateWeek) {
            if (dateBuffer.length() == 0) {
                dateBuffer.append("EEE");
            } else {
                dateBuffer.append(" EEE");
            }
        }
        // Time and date are joined by a single space in the chosen order, e.g. "d'.'MM H':'mm"
        // when the time comes after the date.
        if (timeBeforeDate) {
            return timeBuffer.append(' ').append(dateBuffer.toString()).toString();
        }
        return dateBuffer.append(' ').append(timeBuffer.toString()).toString();
    }

    private String getDay() {
        if (dateDay) {
            return "dd";
        } else {
            return "d";
        }
    }

    private String getMonth() {
        if (dateMonth == 0) {
            return "M";
        } else if (dateMonth == 1) {
            return "MM";
        } else {
            return "MMM";
        }
    }

    private String getYear() {
        if (dateYear == 0) {
            return "yy";
        } else {
            return "yyyyy";
        }
    }
}
