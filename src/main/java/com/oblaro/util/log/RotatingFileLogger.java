/*
 * Writes timestamped lines to a file whose name carries the year, the month and, depending on the
 * period, the day and hour. It switches files when the clock leaves that period. The date fields
 * record the period of the open file, and each log call compares them with the current time and
 * reopens before delegating the write to StreamLogger. Files open in append mode, so a restart
 * within the same period continues the same file.
 */
package com.oblaro.util.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * LoggerInterface implementation that writes to a file and rotates it periodically.
 */

public final class RotatingFileLogger extends StreamLogger {
    public static final byte HOUR = 0;
    public static final byte DAY = 1;
    public static final byte MONTH = 2;

    /**
     * Log rotation period (one of HOUR, DAY or MONTH).
     */
    byte period;
    boolean prefix;
    boolean usefileseparator;
    String filename;
    FileOutputStream out;
    short year;
    byte hour;
    byte day;
    byte month;
    char separator;

    public RotatingFileLogger(String filename, byte period, boolean prefix, boolean usefileseparator) throws IOException {
        // With separators but no date prefix, the date suffix after the base name would become
        // nested directories, so the pair is refused.
        if (usefileseparator && !prefix) {
            throw new IllegalArgumentException("prefix=false and usefileseparator=true can not be used together");
        }
        this.filename = filename;
        this.period = period;
        this.prefix = prefix;
        this.usefileseparator = usefileseparator;
        if (usefileseparator) {
            separator = File.separatorChar;
        } else {
            separator = '.';
        }

        // The date fields must be set before formatName reads them.
        setDateFields();
        String _filename = formatName();
        if (usefileseparator) {
            // With separators the date forms directories, which are created before the file is
            // opened.
            new File(new File(_filename).getParent()).mkdirs();
        }
        out = new FileOutputStream(_filename, true);
        setStream(out);
    }

    public synchronized void log(String message) {
        Calendar now = new GregorianCalendar();
        // A change of year always rotates. Otherwise only the fields that make up the period are
        // compared: the month for MONTH, month and day for DAY, and month, day and hour in the
        // remaining case.
        if (((short) now.get(Calendar.YEAR)) != year) {
            reopen();
        } else if (period == MONTH) {
            if (now.get(Calendar.MONTH) + 1 != month) {
                reopen();
            }
        } else if (period == DAY) {
            if (now.get(Calendar.MONTH) + 1 != month || now.get(Calendar.DAY_OF_MONTH) != day) {
                reopen();
            }
        } else {
            if (now.get(Calendar.MONTH) + 1 != month || now.get(Calendar.DAY_OF_MONTH) != day || now.get(Calendar.HOUR_OF_DAY) != hour) {
                reopen();
            }
        }
        super.log(message);
    }

    /**
     * Refreshes the date fields, closes the current file and opens the one for the new period. An
     * IOException is printed to standard error and standard output instead of being thrown.
     */
    private synchronized void reopen() {
        setDateFields();
        try {
            out.close();
            String _filename = formatName();
            if (usefileseparator) {
                new File(new File(_filename).getParent()).mkdirs();
            }
            out = new FileOutputStream(_filename, true);
            setStream(out);
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println(new StringBuffer().append(new GregorianCalendar()).append(" (").append(this).append(") error rotating log file: ").append(ex.getMessage()).toString());
        }
    }

    private void setDateFields() {
        Calendar now = new GregorianCalendar();
        hour = (byte) now.get(Calendar.HOUR_OF_DAY);
        day = (byte) now.get(Calendar.DAY_OF_MONTH);
        month = (byte) (now.get(Calendar.MONTH) + 1);
        year = (short) now.get(Calendar.YEAR);
    }

    private String formatName() throws IOException {
        // Zero-pads the month, day and hour: with '.', month 3, day 5 and hour 7 the HOUR part is
        // year.03.05.07, DAY stops at the day and MONTH at the month.
        StringBuffer tmp = new StringBuffer(Integer.toString(year)).append(separator);
        if (month < 10) {
            tmp.append("0");
        }
        tmp.append(month);
        if (period == DAY) {
            tmp.append(separator);
            if (day < 10) {
                tmp.append("0");
            }
            tmp.append(day);
        } else if (period == HOUR) {
            tmp.append(separator);
            if (day < 10) {
                tmp.append("0");
            }
            tmp.append(day).append(separator);
            if (hour < 10) {
                tmp.append("0");
            }
            tmp.append(hour);
        }
        if (prefix) {
            // A date prefix goes in front of the base name inside the canonical directory, so
            // /var/log/app.log with DAY and '/' becomes /var/log/year/03/05-app.log.
            File file = new File(new File(filename).getCanonicalPath());
            String dirpath = new File(file.getParent()).getPath();
            String prefix = new StringBuffer().append(dirpath).append(File.separatorChar).append(tmp).toString();
            return new StringBuffer().append(prefix).append("-").append(file.getName()).toString();
        }
        // Without a prefix the date is appended, as in app.log-year.03.05.
        return new StringBuffer().append(filename).append("-").append(tmp).toString();
    }

    public synchronized String toString() {
        try {
            // Shows the name for the current date fields.
            return new StringBuffer().append(getClass().getName()).append("(").append(formatName()).append(")").toString();
        } catch (IOException ex) {
            return new StringBuffer().append(getClass().getName()).append("(exception occured while formatting name of log file)").toString();
        }
    }
}
