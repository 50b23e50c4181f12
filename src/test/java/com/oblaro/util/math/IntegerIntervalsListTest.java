/*
 * Checks IntegerIntervalsList parsing of comma-separated values and closed ranges, its toString,
 * and inclusive contains. Bad input throws InvalidDataException, whose message names the 1-based
 * token number, the reason and the source, and whose data is the bad token.
 */
package com.oblaro.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblaro.util.exception.InvalidDataException;

import org.junit.Test;

public class IntegerIntervalsListTest {

    private static String error(String source) {
        try {
            new IntegerIntervalsList(source);
        } catch (InvalidDataException e) {
            return e.getMessage() + " / " + e.getData();
        }
        fail("no exception for " + source);
        return null;
    }

    @Test
    public void parsesValuesAndIntervalsAndDropsDuplicates() throws Exception {
        // " 80" and "80 " are one value, so the second is dropped. The empty token between the
        // commas is skipped, and "3 - 4" prints as "3-4".
        IntegerIntervalsList list = new IntegerIntervalsList(" 80, 1000-2000,,80 , 3 - 4");
        assertEquals("80, 1000-2000, 3-4", list.toString());
        assertTrue(list.contains(1000));
        assertTrue(list.contains(2000));
        assertFalse(list.contains(999));
        assertFalse(new IntegerIntervalsList("").contains(0));
    }

    @Test
    public void reportsTheBadTokenWithItsPosition() {
        // Token numbers count blank tokens too: " " is #2 and "x" is #3. A leading minus is read
        // as a bad left boundary, so negative values are rejected.
        assertEquals("invalid token #3 (invalid integer interval: 'x') in list of intervals '1, ,x' / x", error("1, ,x"));
        assertEquals("invalid token #1 (invalid left boundary of integer interval: '-5') in list of intervals '-5' / -5", error("-5"));
        assertEquals("invalid token #2 (invalid right boundary of integer interval: '3-') in list of intervals '1, 3-' / 3-", error("1, 3-"));
        assertEquals("invalid token #1 (left boundary is greater than right: '5-3') in list of intervals '5-3' / 5-3", error("5-3"));
    }
}
