package com.oblaro.util.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 *  Utility class for exceptions.
 */

public final class ExceptionUtils {
    /**
     * Creates string containing stack trace of the provided throwable object.
     */
    public static String stackTraceToString(Throwable t) {
        // Decodes with the platform default charset, the same one the PrintStream used to encode,
        // so the text matches what printStackTrace wrote.
        return new String(stackTraceToBytes(t));
    }

    /**
     * Creates byte array containing stack trace of the provided throwable
     * object.
     */
    public static byte[] stackTraceToBytes(Throwable t) {
        // 128 is only the initial capacity; the buffer grows to fit any trace.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(128);
        PrintStream pOut = new PrintStream(bOut);
        t.printStackTrace(pOut);
        return bOut.toByteArray();
    }
}
