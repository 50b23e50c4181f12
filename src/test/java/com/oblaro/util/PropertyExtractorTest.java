/*
 * Checks how PropertyExtractor reads typed settings from a map of strings and which exact
 * InvalidNamedValueException messages it gives. It covers required values, integer ranges,
 * trimming of blanks, a read that removes its value, enumerations and booleans with defaults, and
 * values that must not be empty.
 */
package com.oblaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.oblaro.util.exception.InvalidNamedValueException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PropertyExtractorTest {

    /**
     * Takes keys and values alternately; an odd count of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static PropertyExtractor config(String... pairs) {
        Map map = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return new PropertyExtractor(map);
    }

    /**
     * Returns the message of the exception that the read throws, and fails the test if there is
     * none. The final return only satisfies the compiler.
     */
    private static String message(ThrowingRead read) {
        try {
            read.run();
        } catch (InvalidNamedValueException e) {
            return e.getMessage();
        }
        fail("no exception");
        return null;
    }

    /**
     * Needed because Runnable cannot throw the checked InvalidNamedValueException.
     */
    interface ThrowingRead {
        void run() throws InvalidNamedValueException;
    }

    @Test
    public void requiredValuesMustBePresentAndInRange() throws Exception {
        final PropertyExtractor pe = config("port", "70000", "threads", " 4 ", "name", "");
        assertEquals("invalid 'shutdown.password' value (null), must be present",
            message(() -> pe.getStringNotNull("shutdown.password", true)));
        // " 4 " reads as 4, so blanks around a number are trimmed before parsing.
        assertEquals(4, pe.getIntervalIntegerNotNullNotEmpty("threads", 1, 65535, true));
        // 70000 is just past the upper bound 65535, and the message quotes the raw value.
        assertEquals("invalid 'port' value (70000), must be integer number from interval '0'-'65535'",
            message(() -> pe.getIntervalIntegerNotNullNotEmpty("port", 0, 65535, true)));
        // An empty string gets the "null or empty" wording rather than "empty".
        assertEquals("invalid 'name' value (null or empty), must be present and not empty",
            message(() -> pe.getStringNotNullNotEmpty("name", true)));
    }

    @Test
    public void readsAreConsumedWhenSingleUseIsForced() throws Exception {
        PropertyExtractor pe = config("address", "127.0.0.1");
        assertEquals("127.0.0.1", pe.getStringNotEmpty("address", null, true));
        // The second identical read gets null, so the first read removed the entry.
        assertNull(pe.getStringNotEmpty("address", null, true));
    }

    @Test
    public void enumeratedAndBooleanValuesFallBackToTheirDefaults() throws Exception {
        final PropertyExtractor pe = config("log.console", "ON", "log.period", "week", "socket.nodelay", "maybe");
        // "ON" matches "on" regardless of case and gives index 0. The missing key falls back to
        // "off", index 1.
        assertEquals(0, pe.getEnumeratedStringNotNullNotEmpty("log.console", new String[] {"on", "off"}, "off", true, true));
        assertEquals(1, pe.getEnumeratedStringNotNullNotEmpty("log.missing", new String[] {"on", "off"}, "off", true, true));
        // The default "day" does not rescue "week"; defaults apply only when the key is absent.
        assertEquals("invalid 'log.period' value (week), must be one of 'hour','day','month' (case insensitive)",
            message(() -> pe.getEnumeratedStringNotNull("log.period", "day", new String[] {"hour", "day", "month"}, true, true)));
        // An absent key gives its default, false.
        assertFalse(pe.getBooleanNotNullNotEmpty("device.promiscuous", false, true, true));
        assertEquals("invalid 'socket.nodelay' value (maybe), must be 'true' or 'false'",
            message(() -> pe.getBooleanNotNullNotEmpty("socket.nodelay", true, true)));
    }

    @Test
    public void notEmptyReadsRejectAnEmptyValue() throws Exception {
        final PropertyExtractor pe = config("log.separator", " ", "threads", "");
        // A single space counts as empty, so the value is trimmed before the emptiness check.
        assertEquals("invalid 'log.separator' value (empty), must be not empty",
            message(() -> pe.getIntervalCharNotEmpty("log.separator", 'a', 'z', true)));
        assertEquals("invalid 'threads' value (empty), must be not empty",
            message(() -> pe.getShortNotEmpty("threads", true)));
    }
}
