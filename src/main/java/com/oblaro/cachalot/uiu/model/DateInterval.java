/*
 * Turns two user-typed strings into a from/to pair of SQL timestamps, where either end may be
 * open. Each string is parsed through a DateTimeIn, and a failure reports which bound was wrong. A
 * blank bound becomes null.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.cachalot.uiu.exception.InvalidDateException;
import com.oblaro.util.exception.InvalidNamedValueException;

import java.sql.Timestamp;

/**
 * Interval of 2 dates
 */

public class DateInterval {

    public DateInterval(DateTimeIn dt, String from, String to) throws InvalidDateException {
        this(dt, from, to, false);
    }

    /**
     * Each bound is trimmed first, and an empty result leaves that bound null, e.g. from "  "
     * gives from=null. The time flag goes to DateTimeIn.parse as its timeOnly argument. A parse
     * failure is rethrown as InvalidDateException, naming "from" or "to" together with the trimmed
     * text.
     */
    public DateInterval(DateTimeIn dt, String from, String to, boolean time) throws InvalidDateException {
        from = from.trim();
        if (from.length() == 0) {
            this.from = null;
        } else {
            try {
                this.from = new Timestamp(dt.parse(from, time).getTime());
            } catch (InvalidNamedValueException e) {
                throw new InvalidDateException("from", from);
            }
        }
        to = to.trim();
        if (to.length() == 0) {
            this.to = null;
        } else {
            try {
                this.to = new Timestamp(dt.parse(to, time).getTime());
            } catch (InvalidNamedValueException e) {
                throw new InvalidDateException("to", to);
            }
        }

    }

    public String toString() {
        String className = getClass().getName();
        StringBuffer retval = new StringBuffer("[");
        retval.append(className.substring(className.lastIndexOf('.') + 1));
        retval.append(": from='").append(from);
        retval.append("', to='").append(to).append("']");
        return retval.toString();
    }

    public Timestamp from;

    public Timestamp to;
}
