/*
 * Formats each message as one timestamped line, ending in the platform line separator, and writes
 * its bytes to an output stream while holding the stream's lock. RotatingFileLogger extends this
 * class and swaps the stream through setStream.
 */
package com.oblaro.util.log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * LoggerInterface implementation that writes messages to an OutputStream.
 */

public class StreamLogger implements LoggerInterface {
    /**
     * Stays null after the no-argument constructor until setStream is called; the methods that
     * lock on it need it set.
     */
    private OutputStream out;
    private String sep = System.getProperty("line.separator");

    /**
     * Creates an instance of StreamLogger.
     */
    public StreamLogger() {
    }

    /**
     * Creates an instance of StreamLogger.
     */
    public StreamLogger(OutputStream out) {
        this();
        this.out = out;
    }

    public OutputStream getStream() {
        synchronized (out) {
            return out;
        }
    }

    public void setStream(OutputStream out) {
        synchronized (out) {
            this.out = out;
        }
    }

    /**
     * Turns any object into text through toString, so a null message throws NullPointerException;
     * being final, subclasses can change only the String version.
     */
    public final void log(Object message) {
        log(message.toString());
    }

    public void log(String message) {
        Calendar now = new GregorianCalendar();
        // The line starts with the year modulo 100 and an unpadded month and day, then a
        // zero-padded time, so hour 9, minute 5 and second 30 give 09:05:30 before the message.
        String msg = new StringBuffer(Integer.toString(now.get(Calendar.YEAR) % 100)).
                append(".").
                append(now.get(Calendar.MONTH) + 1).
                append(".").
                append(now.get(Calendar.DAY_OF_MONTH)).
                append(" ").
                append(zeros((byte) now.get(Calendar.HOUR_OF_DAY))).
                append(":").
                append(zeros((byte) now.get(Calendar.MINUTE))).
                append(":").
                append(zeros((byte) now.get(Calendar.SECOND))).
                append(" ").
                append(message).
                append(sep).toString();
        try {
            synchronized (out) {
                // The bytes use the platform default charset.
                out.write(msg.getBytes());
            }
        } catch (IOException ex) {
            // Write failures are reported on standard output with a stack trace and are not
            // rethrown.
            System.out.println(new StringBuffer().append(new GregorianCalendar()).append(" (").append(this).append(") error writing log file: ").append(ex.getMessage()).toString());
            ex.printStackTrace();
        }
    }

    private final String zeros(byte n) {
        if (n < 10) {
            return new StringBuffer().append("0").append(String.valueOf(n)).toString();
        }
        return String.valueOf(n);
    }

    public String toString() {
        synchronized (out) {
            return new StringBuffer().append("com.oblaro.util.StreamLogger(").append(out).append(")").toString();
        }
    }
}
